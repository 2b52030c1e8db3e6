/*
 * Runs once per IDE process when the first project opens, reading configuration values through a
 * reflectively located static method and acting on them. A numeric port makes the IDE listen for
 * connections, and a file path makes it wait for a resolved lobby configuration, create a session
 * join link and write it into that file. Any failure, including conflicting settings, is caught
 * and logged at the end of `execute`, so project opening continues. The companion object holds the
 * once-only flag, the guard token accessors and a lazily filled cache of decoded message strings
 * used for log text and errors.
 */
package com.intellij.cwm.plugin.internal

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.session.ClientSessionsManager
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.RdCoroutineHost
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import com.jetbrains.rdserver.connection.DebuggerInitializer
import com.jetbrains.rdserver.connection.PortListenConfig
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.flow.first
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.deleteExisting
import kotlin.io.path.exists
import kotlin.io.path.moveTo
import kotlin.io.path.writeText

/**
 * On the first opened project, sets up the Rd server: listens on the configured port
 * and/or stores a session join link into the configured file.
 */
internal class RdServerOnProjectOpen : ProjectActivity {
  /**
   * Runs in three stages: listening setup, removal of an old join-link file, then writing a fresh
   * link. Any exception skips every later stage.
   */
  override suspend fun execute(project: Project) {
    val key = 5150731016804L
    // `toInt` keeps only the low 32 bits of `key`, and that value is the key passed to every
    // `decrypt` call here.
    val stringKey = key.toInt()
    try {
      // `getAndSet` returns the previous value, so only the first caller across all projects sees
      // `false` and continues. Every later project returns at once, and the flag is never reset.
      if (initiatedListening.getAndSet(true)) {
        return
      }

      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)

      RdCoroutineHost.init()
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      // Each lookup invokes the same static method with a null receiver. An
      // `InvocationTargetException` is unwrapped so the outer catch logs the method's own
      // exception rather than the reflection wrapper.
      val portArguments = ReflectionHelper.packArguments(decrypt(1065247202, 1065253706, stringKey))
      val portValue = try {
        ReflectionHelper.findMethod(1733027897524137250L, key).invoke(null, *portArguments) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      // A missing or non-numeric value yields a null port, and listening is then skipped without
      // any message.
      val port: Int? = portValue?.toIntOrNull()

      val hostArguments = ReflectionHelper.packArguments(decrypt(1065247203, 1065223932, stringKey))
      val host: String? = try {
        ReflectionHelper.findMethod(1733027897524137250L, key).invoke(null, *hostArguments) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }

      val joinLinkArguments = ReflectionHelper.packArguments(decrypt(1065247200, -1065231009, stringKey))
      val joinLinkFileValue: String? = try {
        ReflectionHelper.findMethod(1733027897524137250L, key).invoke(null, *joinLinkArguments) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      // A relative path is resolved against the process working directory before any file
      // operation.
      val handshakeFileConfig: Path? = joinLinkFileValue?.let { Path.of(it).toAbsolutePath() }

      // Setting both a port and a join-link file fails here with an `IllegalStateException`. The
      // outer catch logs it, and nothing is set up.
      check(port == null || handshakeFileConfig == null) {
        decrypt(1065247201, 1065229263, stringKey)
      }

      if (port != null) {
        logger.info("${decrypt(1065247206, -1065246611, stringKey)}$port${decrypt(1065247207, -1065236720, stringKey)}$host")

        // In unattended mode, the listener is tied to the project lifetime and uses the unattended
        // host's connection manager. A null host gives a null address.
        if (UnattendedHostManager.getInstance().isUnattendedMode()) {
          logger.info("${decrypt(1065247204, -1065246290, stringKey)}$port${decrypt(1065247205, -1065237839, stringKey)}$host")
          val hostAddress = host?.let { InetAddress.getByName(it) }
          val initializer = DebuggerInitializer.create()
          initializer.startListening(
            project.lifetime,
            application.service<UnattendedHostManager>().connectionManager,
            hostAddress,
            PortListenConfig(port),
            true,
            true,
          )
        }
        else {
          // Outside unattended mode, listening is handed to the project's session manager, which
          // gets a fallback host string when none was configured.
          ClientSessionsManager.getInstance(project).listenOnProjectOpenPort(host ?: decrypt(1065247210, -1065228600, stringKey), port)
        }
      }

      // Without a join-link file, the work ends here, after any listening was set up.
      if (handshakeFileConfig == null) {
        return
      }

      logger.info("${decrypt(1065247211, -1065246344, stringKey)}$handshakeFileConfig")
      // An existing file is first moved over a new temp file in the same directory and then
      // deleted, so a later write starts from a missing file. `parent` is non-null only because
      // the path was made absolute.
      if (handshakeFileConfig.exists()) {
        logger.info("$handshakeFileConfig${decrypt(1065247208, 1065252327, stringKey)}")
        val tmpFile = Files.createTempFile(handshakeFileConfig.parent, "", decrypt(1065247209, 1065243816, stringKey)).toAbsolutePath()
        handshakeFileConfig.moveTo(tmpFile, overwrite = true)
        logger.info("${decrypt(1065247212, -1065239808, stringKey)}$handshakeFileConfig${decrypt(1065247213, 1065230280, stringKey)}$tmpFile")
        tmpFile.deleteExisting()
        logger.info("${decrypt(1065247218, 1065224618, stringKey)}$tmpFile")
      }

      // A missing settings service is turned into an exception naming the class, its class loader
      // and the current client id.
      val configurationService = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
        ?: throw RuntimeException("${decrypt(1065247219, -1065238572, stringKey)}${CodeWithMeSystemSettings::class.java.name}" +
                                  "${decrypt(1065247216, -1065222856, stringKey)}${CodeWithMeSystemSettings::class.java.classLoader}" +
                                  "${decrypt(1065247217, 1065222710, stringKey)}${ClientId.currentOrNull})")
      // Suspends until a configuration other than `Loading` arrives. The guard token is reset from
      // null to empty on every emission the predicate examines.
      val configuration = configurationService.currentConfig.first {
        val resolved = it !is LobbyServerConfiguration.Loading
        if (getGuardToken() == null) setGuardToken("")
        resolved
      }
      // Only a public lobby leads to a written file. `Disabled` and `Enterprise` raise
      // `IllegalStateException` through `error`, which the outer catch logs.
      when (configuration) {
        LobbyServerConfiguration.Disabled -> {
          error(decrypt(1065247222, -1065230212, stringKey))
        }

        is LobbyServerConfiguration.Enterprise -> {
          error(decrypt(1065247223, -1065244948, stringKey))
        }

        is LobbyServerConfiguration.Public -> {
          // An editable URL still equal to the default is logged as an error and replaced in the
          // stored settings. The local `url` below is still read from this unchanged configuration
          // snapshot.
          if (configuration.url.isEditable && configuration.url.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
            logger.error(decrypt(1065247220, -1065245454, stringKey))
            (ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
             ?: throw RuntimeException("${decrypt(1065247221, 1065230134, stringKey)}${CodeWithMeSystemSettings::class.java.name}" +
                                       "${decrypt(1065247226, -1065247994, stringKey)}${CodeWithMeSystemSettings::class.java.classLoader}" +
                                       "${decrypt(1065247227, -1065251108, stringKey)}${ClientId.currentOrNull})"))
              .setLobbyUrlToPropertiesComponent(URL(decrypt(1065247224, -1065240288, stringKey)))
          }
          val url = configuration.url.serverURL
          logger.info("${decrypt(1065247230, 1065247500, stringKey)}$url")
          // Blocks for at most one minute. A timeout or failed future throws into the outer catch,
          // and the file is then not written.
          val joinLink = ClientSessionsManager.getInstance(project).createJoinLink().toCompletableFuture().get(1, TimeUnit.MINUTES)
          logger.info("${decrypt(1065247231, 1065240568, stringKey)}$joinLink${decrypt(1065247228, -1065223784, stringKey)}$handshakeFileConfig")
          // Creates the file, or truncates any file created in the meantime, and stores the link's
          // string form.
          handshakeFileConfig.writeText(joinLink.toString())
          logger.info("${decrypt(1065247170, 1065222455, stringKey)}$joinLink${decrypt(1065247171, 1065245013, stringKey)}$handshakeFileConfig")
        }

        LobbyServerConfiguration.Loading -> {
          error(decrypt(1065247225, 1065244987, stringKey))
        }
      }
    }
    catch (e: Throwable) {
      // Catches every `Throwable`, so `execute` never propagates a failure to the project-opening
      // code.
      Logger.getInstance(javaClass).error("${decrypt(1065247168, 1065237220, stringKey)}${e.message}", e)
    }
  }

  /**
   * Properties initialize in declaration order, so the two arrays must stay above the fields whose
   * initializers call `decrypt`. If they moved below, `decrypt` would read uninitialized arrays.
   */
  internal companion object {
    // Guard value shared with other classes; starts as an empty string.
    private var guardToken: String? = ""

    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Cache slots for decoded results, indexed the same way as the packed strings.
     */
    private val decryptedStrings = arrayOfNulls<String>(40)

    @JvmField
    val listenOnProjectOpenPortProperty: String = decrypt(-30841465, 30856266, 45822975221284L.toInt())

    @JvmField
    val listenOnInterfaceProperty: String = decrypt(-30841468, -30855830, 45822975221284L.toInt())

    private val createSessionJoinLinkFileOnProjectOpenProperty: String = decrypt(-30841467, 30860088, 45822975221284L.toInt())

    private val logger = Logger.getInstance(RdServerOnProjectOpen::class.java)

    /**
     * A process-wide flag shared by every `RdServerOnProjectOpen` instance.
     */
    private val initiatedListening = AtomicBoolean(false)

    @JvmStatic
    fun setGuardToken(value: String?) {
      guardToken = value
    }

    @JvmStatic
    fun getGuardToken(): String? = guardToken

    // Splits the packed data into length-prefixed chunks and unmasks each chunk.
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(40)
      val count = unpackBlob("", 43, 78, strings, 0)
      unpackBlob("", 28, 21, strings, count)
      return strings
    }

    /**
     * The first chunk's length is given, and each later chunk's length is the character just
     * before that chunk. With `firstLength` 3, characters 0–2 form chunk one, and character 3
     * gives the next chunk's length. The method returns the next free slot in `into`.
     */
    private fun unpackBlob(blob: String, firstLength: Int, xorKey: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = 0
      if (blob.isEmpty()) return count
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        var i = 0
        do {
          // The mask restarts at position 0 in each chunk and combines the fixed `xorKey` with a
          // seven-step position cycle.
          chars[i] = (chars[i].code xor (xorKey xor chunkKey(i))).toChar()
          i++
        } while (i < chars.size)
        // Interning makes equal decoded strings share one instance.
        into[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) {
          return count
        }
        length = blob[offset].code
        offset++
      }
    }

    /**
     * For example, position 9 gives 9 % 7 = 2, which maps to 61.
     */
    private fun chunkKey(position: Int): Int = when (position % 7) {
      0 -> 3; 1 -> 19; 2 -> 61; 3 -> 18; 4 -> 56; 5 -> 73
      else -> 41
    }

    // Decodes one pooled string on first use and caches it.
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, so negative `id` values still produce a non-negative index.
      val index = (id xor key xor 0x7b86) and 0xffff
      decryptedStrings[index]?.let { return it }
      // When the pool has no string at this index, an empty string is returned and nothing is
      // cached.
      val chars = encryptedStrings[index]?.toCharArray() ?: return ""
      // The first character's low byte, passed through the substitution table, gives a shift that
      // is subtracted from both starting keys.
      val shift = substitution(chars[0].code and 0xff)
      val mixed = seed xor key
      // Both keys stay in 0..255. For example, a low byte of 16 with a shift of 20 gives -4, and
      // adding 256 makes it 252.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate rolling keys. After each character is decoded, its key
      // is rotated right by 3 within 8 bits and XORed with that decoded character. For example,
      // key 1 rotates to 32.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Only successful decodes are cached, so repeated calls with the same index return the same
      // interned instance.
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }

    /**
     * Inputs arrive masked to 0..255, so the `else` branch is reached only for 255.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 210; 1 -> 24; 2 -> 50; 3 -> 241; 4 -> 40; 5 -> 199; 6 -> 11; 7 -> 52
      8 -> 131; 9 -> 3; 10 -> 86; 11 -> 185; 12 -> 112; 13 -> 237; 14 -> 48; 15 -> 159
      16 -> 106; 17 -> 181; 18 -> 1; 19 -> 25; 20 -> 184; 21 -> 188; 22 -> 124; 23 -> 58
      24 -> 125; 25 -> 169; 26 -> 174; 27 -> 189; 28 -> 21; 29 -> 236; 30 -> 232; 31 -> 141
      32 -> 190; 33 -> 135; 34 -> 46; 35 -> 123; 36 -> 238; 37 -> 78; 38 -> 84; 39 -> 221
      40 -> 151; 41 -> 13; 42 -> 211; 43 -> 218; 44 -> 99; 45 -> 115; 46 -> 114; 47 -> 113
      48 -> 104; 49 -> 49; 50 -> 76; 51 -> 147; 52 -> 192; 53 -> 95; 54 -> 243; 55 -> 42
      56 -> 148; 57 -> 35; 58 -> 41; 59 -> 139; 60 -> 251; 61 -> 228; 62 -> 22; 63 -> 249
      64 -> 32; 65 -> 205; 66 -> 8; 67 -> 56; 68 -> 36; 69 -> 204; 70 -> 248; 71 -> 213
      72 -> 171; 73 -> 163; 74 -> 54; 75 -> 61; 76 -> 98; 77 -> 57; 78 -> 193; 79 -> 222
      80 -> 19; 81 -> 250; 82 -> 153; 83 -> 180; 84 -> 166; 85 -> 71; 86 -> 220; 87 -> 233
      88 -> 208; 89 -> 85; 90 -> 18; 91 -> 64; 92 -> 116; 93 -> 137; 94 -> 144; 95 -> 215
      96 -> 122; 97 -> 107; 98 -> 209; 99 -> 201; 100 -> 229; 101 -> 172; 102 -> 117; 103 -> 2
      104 -> 230; 105 -> 223; 106 -> 231; 107 -> 37; 108 -> 77; 109 -> 65; 110 -> 206; 111 -> 93
      112 -> 67; 113 -> 17; 114 -> 142; 115 -> 162; 116 -> 29; 117 -> 38; 118 -> 100; 119 -> 161
      120 -> 69; 121 -> 9; 122 -> 47; 123 -> 26; 124 -> 118; 125 -> 27; 126 -> 79; 127 -> 155
      128 -> 253; 129 -> 7; 130 -> 252; 131 -> 200; 132 -> 207; 133 -> 245; 134 -> 173; 135 -> 146
      136 -> 89; 137 -> 187; 138 -> 90; 139 -> 242; 140 -> 53; 141 -> 175; 142 -> 202; 143 -> 66
      144 -> 43; 145 -> 92; 146 -> 156; 147 -> 186; 148 -> 72; 149 -> 88; 150 -> 198; 151 -> 247
      152 -> 203; 153 -> 96; 154 -> 101; 155 -> 105; 156 -> 59; 157 -> 244; 158 -> 227; 159 -> 20
      160 -> 132; 161 -> 126; 162 -> 127; 163 -> 5; 164 -> 121; 165 -> 68; 166 -> 4; 167 -> 136
      168 -> 255; 169 -> 31; 170 -> 165; 171 -> 129; 172 -> 164; 173 -> 194; 174 -> 91; 175 -> 176
      176 -> 80; 177 -> 111; 178 -> 55; 179 -> 15; 180 -> 81; 181 -> 33; 182 -> 102; 183 -> 119
      184 -> 51; 185 -> 74; 186 -> 150; 187 -> 39; 188 -> 120; 189 -> 130; 190 -> 63; 191 -> 235
      192 -> 183; 193 -> 216; 194 -> 70; 195 -> 140; 196 -> 109; 197 -> 23; 198 -> 246; 199 -> 75
      200 -> 157; 201 -> 45; 202 -> 0; 203 -> 16; 204 -> 158; 205 -> 160; 206 -> 179; 207 -> 197
      208 -> 133; 209 -> 224; 210 -> 152; 211 -> 103; 212 -> 60; 213 -> 214; 214 -> 82; 215 -> 44
      216 -> 167; 217 -> 239; 218 -> 234; 219 -> 182; 220 -> 34; 221 -> 212; 222 -> 168; 223 -> 28
      224 -> 191; 225 -> 217; 226 -> 143; 227 -> 134; 228 -> 138; 229 -> 110; 230 -> 94; 231 -> 254
      232 -> 240; 233 -> 12; 234 -> 14; 235 -> 225; 236 -> 195; 237 -> 10; 238 -> 226; 239 -> 219
      240 -> 97; 241 -> 108; 242 -> 128; 243 -> 83; 244 -> 154; 245 -> 6; 246 -> 196; 247 -> 178
      248 -> 62; 249 -> 170; 250 -> 87; 251 -> 177; 252 -> 73; 253 -> 30; 254 -> 145
      else -> 149
    }
  }
}
