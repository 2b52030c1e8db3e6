/*
 * Builds the host's popup for a shared session. The middle pane holds a permissions combobox, a
 * start/copy-link button and a stop button. The bottom pane switches between an info panel and the
 * user list as `sessionEnabled` changes. User rows show an icon for each client's permission mode,
 * and the list repaints when permissions change. Every label, property key and bundle key is
 * looked up through `decryptString`, which decodes an entry of the companion's string table on
 * first use and caches it.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.toolbar.CWMNewStartSessionPopup
import com.intellij.cwm.plugin.common.toolbar.RdUserActionGroup
import com.intellij.cwm.plugin.common.users.getClientId
import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.cwm.plugin.options.CodeWithMeEnterpriseConfiguration
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.session.ActionRunners
import com.intellij.cwm.plugin.session.SessionJoiner
import com.intellij.cwm.plugin.session.SessionStopper
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.popup.ListSeparator
import com.intellij.ui.SpinningProgressIcon
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.components.panels.Wrapper
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.util.threading.coroutines.launch
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.SwingConstants
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Popup shown to the host. `lifetime`, `userManager`, `myUserList` and `sessionEnabledProperty`
 * come from `CWMNewStartSessionPopup`, and the handlers registered here are bound to `lifetime`.
 */
class CWMHostPopupHandlerNewUIPopup(private val event: AnActionEvent, private val project: Project) : CWMNewStartSessionPopup(event) {
  override fun beforeShow(): Boolean {
    // The listener is registered with the popup's `lifetime`, so its registration is bound to the
    // popup and not to the project-level manager. The repaint makes `getUserState` run again,
    // which picks up the new permission icons.
    CwmSharedPermissionManager.getInstance(project).addListener(lifetime, object : SharedPermissionManagerListener {
      override fun permissionsChanged() {
        myUserList.repaint()
      }
    })
    return super.beforeShow()
  }

  override fun createMiddlePane(): JComponent {
    // The same combobox instance is passed to the start button, so `startSession` can disable it
    // while a session is starting.
    val combobox = CWMHostPopupHandlerNewUI.createPermissionsCombobox(event, project)
    return panel {
      row {
        cell(combobox)
          .align(AlignX.LEFT)
          .customize(UnscaledGaps(6, 20, 6, 12))
          .applyToComponent {
            this.isOpaque = false
          }

        createStartLinkButton(combobox)
          .customize(UnscaledGaps(6, 0, 6, 20))
      }
      row {
        // The red button stops the session through `SessionStopper`, and its caption comes from a
        // bundle key returned by `decryptString`.
        createRedButton(this, CodeWithMeBackendBundle.message(decryptString(143259510 - 37609, 143259510 - 36925, 2190290095451L.toInt()))) { SessionStopper.stop(project) }
          .customize(UnscaledGaps(6, 20, 6, 20))
      }
      row {
        cell(CWMNewStartSessionPopup.createSeparator(ListSeparator(), false))
          .align(Align.FILL)
          .customize(UnscaledGaps(4, 0, 0, 0))
          .visibleIf(sessionEnabledProperty)
      }
    }.withMinimumWidth(280).apply {
      isOpaque = false
    }
  }

  override fun getCompanyName(): String {
    return service<CodeWithMeEnterpriseConfiguration>().companyName
  }

  override fun createBottomPane(): JComponent {
    val wrapper = Wrapper()
    // Runs for each value that `sessionEnabled` takes. The wrapper content is replaced each time
    // rather than built once, so the bottom pane always matches the current session state.
    userManager.sessionEnabled.advise(lifetime) {
      if (!it) {
        wrapper.setContent(panel {
          row {
            // `toInt()` keeps only the low 32 bits of the literal, and that value is the key
            // shared by both message lookups below.
            val key = 120394872782578L.toInt()
            // The message is picked by the system-wide `isCodeWithMeEnabled` setting. The 30
            // passed to `text` is the maximum line length, so long messages wrap.
            text(service<CodeWithMeSystemSettings>().isCodeWithMeEnabled.value.let {
              if (it) {
                CodeWithMeBackendBundle.message(decryptString(1650433440 + 31118, -1650433440 - 48886, key))
              }
              else {
                CodeWithMeBackendBundle.message(decryptString(1650433440 + 31117, 1650433440 + 36216, key))
              }
            }, 30)
              .applyToComponent {
                this.foreground = UIUtil.getLabelInfoForeground()
              }
              .customize(UnscaledGaps(4, 20, 0, 20))
          }

          // The link's caption and the address it opens both come from the common bundle. The
          // arrow icon is placed after the text by the `LEFT` text position.
          row {
            cell(LinkLabel(CodeWithMeCommonBundle.message(decryptString(-734516280 + 14404, -734516280 - 9855, 30739815435733L.toInt())), AllIcons.Ide.External_link_arrow) { _, _ ->
              BrowserUtil.browse(CodeWithMeCommonBundle.message(decryptString(-1545184230 + 3632, 1545184230 - 1930, 19934488396692L.toInt())))
            }.apply {
              horizontalTextPosition = SwingConstants.LEFT
            })
              .customize(UnscaledGaps(6, 20, 8, 20))
          }
        }.apply {
          this.isOpaque = false
        })
      }
      else {
        // While a session is enabled, the bottom pane shows the user list instead of the info
        // panel.
        wrapper.setContent(myUserList)
      }
      // The popup is repacked only when it is already showing, since the new content can have a
      // different size.
      if (isVisible) {
        pack(true, true)
      }
    }
    return wrapper
  }

  /**
   * Keeps the text from the superclass and replaces the icon with the one for the client's
   * permission mode. The `!!` throws if the user has no project session, so every listed user is
   * expected to have one.
   */
  override fun getUserState(action: RdUserActionGroup): Pair<String, Icon> {
    val permissionManager = CwmSharedPermissionManager.getInstance(project)
    val clientSession = ClientSessionsManager.getProjectSession(project, action.user.getClientId())!!
    val permissionModel = permissionManager.getClientPermissionModel(clientSession)
    return super.getUserState(action).first to with(CWMHostPopupHandlerNewUI) { permissionModel.toMode() }.icon
  }

  /**
   * A single button serves two roles: it copies the join link when a session is running and starts
   * one otherwise. It chooses between them on each click from `sessionEnabled`.
   */
  private fun Row.createStartLinkButton(combobox: ComboBox<Any>): Cell<JButton> {
    return button("") {
      // The click handler receives the event, so the button is recovered from its source. This
      // lets the state setters restyle the exact component that was clicked.
      val button = it.source as JButton
      if (userManager.sessionEnabled.value) {
        SessionJoiner.join(project)
        showLinkCopiedAnimation(button)
      }
      else {
        startSession(button, combobox)
      }
    }.applyToComponent {
      // The initial look matches the session state at creation. Later, only a session ending
      // resets it here; the switch to copy-link happens through `showLinkCopiedAnimation` after a
      // successful start.
      if (userManager.sessionEnabled.value)
        setCopyLink(this)
      else
        setStartSession(this)
      sessionEnabledProperty.afterChange { value ->
        if (!value) {
          setStartSession(this)
        }
      }
      // The button is not focusable, so clicking it does not pull keyboard focus from the popup.
      isFocusable = false
    }.align(AlignX.FILL)
  }

  /**
   * The combobox is locked and the button shows a spinner while `ClientSessionHolder.restart` runs
   * through `startSessionRunner`. Only `onSuccess` re-enables the combobox and moves the button to
   * the link-copied state.
   */
  private fun startSession(button: JButton, combobox: ComboBox<Any>) {
    combobox.isEnabled = false
    setSessionStarting(button)

    ActionRunners.startSessionRunner
      .run(
        project,
        updateIteratively = false,
        { ClientSessionHolder.getInstance(project).restart() },
        onSuccess = {
          showLinkCopiedAnimation(button)
          combobox.isEnabled = true
        }
      )
  }

  /**
   * Shows the copied state, then returns the button to copy-link after 800 ms. The coroutine runs
   * on the EDT because it touches Swing, and it is launched in `lifetime`, so it is tied to the
   * popup.
   */
  private fun showLinkCopiedAnimation(button: JButton) {
    setLinkCopied(button)
    lifetime.launch(Dispatchers.EDT) {
      delay(800.toDuration(DurationUnit.MILLISECONDS))
      setCopyLink(button)
    }
  }

  @Suppress("DialogTitleCapitalization", "JavaI18nMixedNestedQuotes")
  private fun setLinkCopied(button: JButton) {
    // Each state setter computes one key and passes it, with a different id and seed, to every
    // `decryptString` call it makes. The first id gives the caption and the next three give client
    // property keys.
    val key = 32474044959718L.toInt()
    button.isEnabled = true
    button.icon = null
    button.text = CodeWithMeBackendBundle.message(decryptString(202765290 - 4548, 202765290 - 939, key))
    // In this state two properties are set to the green background and one to the green
    // foreground. The other setters clear the same three keys back to null.
    button.putClientProperty(decryptString(202765290 - 4549, 202765290 - 20104, key), CWMHostPopupHandlerNewUI.GREEN_BUTTON_BG)
    button.putClientProperty(decryptString(202765290 - 4550, 202765290 - 27987, key), CWMHostPopupHandlerNewUI.GREEN_BUTTON_BG)
    button.putClientProperty(decryptString(202765290 - 4543, 202765290 + 12, key), CWMHostPopupHandlerNewUI.GREEN_BUTTON_FG)
    // The button is not drawn as the default button in this state; only `setStartSession` sets
    // `DEFAULT_STYLE_KEY` to true.
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  @Suppress("DialogTitleCapitalization", "JavaI18nMixedNestedQuotes")
  private fun setCopyLink(button: JButton) {
    val key = 35748706364822L.toInt()
    button.isEnabled = true
    // The copy-link state re-enables the button with the invite icon and removes any green colours
    // left by `setLinkCopied`.
    button.icon = AllIcons.CodeWithMe.CwmInvite
    button.text = CodeWithMeBackendBundle.message(decryptString(-1693555470 - 8344, -1693555470 - 5139, key))
    button.putClientProperty(decryptString(-1693555470 - 8345, -1693555470 - 23916, key), null)
    button.putClientProperty(decryptString(-1693555470 - 8346, 1693555470 + 22767, key), null)
    button.putClientProperty(decryptString(-1693555470 - 8339, 1693555470 + 19966, key), null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  @Suppress("DialogTitleCapitalization", "JavaI18nMixedNestedQuotes")
  private fun setSessionStarting(button: JButton) {
    val key = 111275909831334L.toInt()
    button.isEnabled = false
    // A fresh spinning icon is set while the button is disabled. It stays until a later setter
    // replaces it.
    button.icon = SpinningProgressIcon()
    button.text = CodeWithMeBackendBundle.message(decryptString(-1897107180 - 15782, 1897107180 + 28885, key))
    button.putClientProperty(decryptString(-1897107180 - 15787, -1897107180 - 94, key), null)
    button.putClientProperty(decryptString(-1897107180 - 15788, 1897107180 - 2591, key), null)
    button.putClientProperty(decryptString(-1897107180 - 15781, 1897107180 + 3920, key), null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, null)
  }

  @Suppress("DialogTitleCapitalization", "JavaI18nMixedNestedQuotes")
  private fun setStartSession(button: JButton) {
    val key = 88164406010418L.toInt()
    // The start caption is computed once and given both to the button and to `StartSessionTicker`,
    // which runs in the popup's `lifetime` with this button.
    val translatableStartString = CodeWithMeBackendBundle.message(decryptString(-1612292070 - 37921, -1612292070 - 25396, key))
    button.text = translatableStartString
    lifetime.launch {
      StartSessionTicker(translatableStartString, button)
    }
    // The button is left disabled here with a tooltip. This setter does not enable it itself.
    button.isEnabled = false
    button.toolTipText = CodeWithMeBackendBundle.message(decryptString(-1612292070 - 37922, 1612292070 + 50044, key))
    button.icon = null
    button.putClientProperty(decryptString(-1612292070 - 37917, -1612292070 - 55288, key), null)
    button.putClientProperty(decryptString(-1612292070 - 37918, 1612292070 + 56435, key), null)
    button.putClientProperty(decryptString(-1612292070 - 37919, 1612292070 + 50882, key), null)
    button.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, true)
  }

  /**
   * Holds the string table used by `decryptString`, as one array of raw entries and a parallel
   * cache of decoded ones.
   */
  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      // Each source holds chunks, every chunk after the first prefixed by its length
      val strings = arrayOfNulls<String>(32)
      var count = 0
      var source = ""
      var sourceLength = source.length
      var chunkLength = 10
      // `index` starts at -1 because it is incremented before each read. The first chunk starts at
      // 0, and each later chunk starts one past its length character.
      var index = -1
      var chunkKey = 40
      while (sourceLength > 0) {
        index++
        val chars = source.substring(index, index + chunkLength).toCharArray()
        var position = 0
        do {
          // Each character is XORed with `chunkKey` XOR a mask that cycles every seven positions.
          // For example, position 8 gives 8 % 7 = 1, so the mask is 30, and with `chunkKey` 40 the
          // character is XORed with 40 xor 30 = 54.
          val mask = when (position % 7) {
            0 -> 3
            1 -> 30
            2 -> 22
            3 -> 2
            4 -> 124
            5 -> 74
            else -> 78
          }
          chars[position] = (chars[position].code xor (chunkKey xor mask)).toChar()
          position++
        } while (position < chars.size)
        strings[count++] = String(chars).intern()
        index += chunkLength
        if (index < sourceLength) {
          chunkLength = source[index].code
          continue
        }
        // `chunkKey` 14 marks the second source, so reaching here a second time ends the loop.
        // Otherwise the loop switches to the second source with key 14 and a first chunk of length
        // 2.
        if (chunkKey == 14) {
          break
        }
        source = ""
        sourceLength = source.length
        chunkLength = 2
        index = -1
        chunkKey = 14
      }
      encryptedStrings = strings
      // The cache starts all null and is filled one slot at a time by `decryptString`.
      decryptedStrings = arrayOfNulls(32)
    }

    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits select the slot. If the low 16 bits of `id xor key` are 0xE9C4, then
      // XOR with 0xE9C5 gives index 1.
      val index = (id xor key xor 0xffffe9c5.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        // An unfilled slot returns an empty string and is not cached. Otherwise the low byte of
        // the entry's first character picks `offset` from the table below.
        val chars = encryptedStrings[index]?.toCharArray() ?: return ""
        val offset = when (chars[0].code and 0xff) {
          0 -> 198
          1 -> 74
          2 -> 235
          3 -> 111
          4 -> 239
          5 -> 241
          6 -> 78
          7 -> 179
          8 -> 43
          9 -> 30
          10 -> 196
          11 -> 99
          12 -> 4
          13 -> 240
          14 -> 203
          15 -> 64
          16 -> 15
          17 -> 80
          18 -> 8
          19 -> 122
          20 -> 219
          21 -> 181
          22 -> 72
          23 -> 27
          24 -> 152
          25 -> 12
          26 -> 127
          27 -> 108
          28 -> 65
          29 -> 207
          30 -> 119
          31 -> 44
          32 -> 168
          33 -> 25
          34 -> 110
          35 -> 246
          36 -> 3
          37 -> 121
          38 -> 118
          39 -> 157
          40 -> 82
          41 -> 218
          42 -> 112
          43 -> 45
          44 -> 125
          45 -> 130
          46 -> 163
          47 -> 88
          48 -> 60
          49 -> 31
          50 -> 123
          51 -> 213
          52 -> 35
          53 -> 102
          54 -> 20
          55 -> 249
          56 -> 161
          57 -> 144
          58 -> 94
          59 -> 205
          60 -> 106
          61 -> 234
          62 -> 211
          63 -> 41
          64 -> 192
          65 -> 188
          66 -> 134
          67 -> 19
          68 -> 13
          69 -> 1
          70 -> 190
          71 -> 114
          72 -> 87
          73 -> 90
          74 -> 24
          75 -> 98
          76 -> 109
          77 -> 77
          78 -> 84
          79 -> 136
          80 -> 160
          81 -> 50
          82 -> 52
          83 -> 61
          84 -> 194
          85 -> 158
          86 -> 170
          87 -> 254
          88 -> 38
          89 -> 76
          90 -> 95
          91 -> 47
          92 -> 29
          93 -> 208
          94 -> 242
          95 -> 142
          96 -> 17
          97 -> 165
          98 -> 151
          99 -> 32
          100 -> 133
          101 -> 129
          102 -> 128
          103 -> 153
          104 -> 217
          105 -> 23
          106 -> 227
          107 -> 7
          108 -> 236
          109 -> 107
          110 -> 169
          111 -> 244
          112 -> 155
          113 -> 9
          114 -> 117
          115 -> 226
          116 -> 177
          117 -> 221
          118 -> 186
          119 -> 101
          120 -> 91
          121 -> 85
          122 -> 11
          123 -> 131
          124 -> 183
          125 -> 214
          126 -> 197
          127 -> 96
          128 -> 135
          129 -> 162
          130 -> 63
          131 -> 56
          132 -> 253
          133 -> 175
          134 -> 69
          135 -> 137
          136 -> 180
          137 -> 231
          138 -> 199
          139 -> 66
          140 -> 164
          141 -> 224
          142 -> 26
          143 -> 34
          144 -> 146
          145 -> 154
          146 -> 140
          147 -> 225
          148 -> 89
          149 -> 73
          150 -> 103
          151 -> 97
          152 -> 182
          153 -> 70
          154 -> 251
          155 -> 243
          156 -> 229
          157 -> 145
          158 -> 105
          159 -> 42
          160 -> 210
          161 -> 6
          162 -> 138
          163 -> 220
          164 -> 22
          165 -> 71
          166 -> 247
          167 -> 173
          168 -> 39
          169 -> 14
          170 -> 174
          171 -> 18
          172 -> 150
          173 -> 200
          174 -> 232
          175 -> 116
          176 -> 248
          177 -> 75
          178 -> 171
          179 -> 204
          180 -> 79
          181 -> 36
          182 -> 149
          183 -> 21
          184 -> 40
          185 -> 104
          186 -> 166
          187 -> 216
          188 -> 156
          189 -> 141
          190 -> 81
          191 -> 202
          192 -> 49
          193 -> 195
          194 -> 252
          195 -> 83
          196 -> 148
          197 -> 167
          198 -> 189
          199 -> 115
          200 -> 238
          201 -> 143
          202 -> 176
          203 -> 33
          204 -> 2
          205 -> 228
          206 -> 113
          207 -> 245
          208 -> 92
          209 -> 10
          210 -> 126
          211 -> 57
          212 -> 222
          213 -> 67
          214 -> 159
          215 -> 53
          216 -> 255
          217 -> 230
          218 -> 187
          219 -> 51
          220 -> 223
          221 -> 16
          222 -> 37
          223 -> 185
          224 -> 46
          225 -> 48
          226 -> 184
          227 -> 201
          228 -> 193
          229 -> 100
          230 -> 62
          231 -> 28
          232 -> 5
          233 -> 124
          234 -> 233
          235 -> 55
          236 -> 0
          237 -> 215
          238 -> 132
          239 -> 86
          240 -> 54
          241 -> 93
          242 -> 147
          243 -> 209
          244 -> 58
          245 -> 172
          246 -> 59
          247 -> 191
          248 -> 178
          249 -> 139
          250 -> 237
          251 -> 250
          252 -> 68
          253 -> 212
          254 -> 120
          else -> 206
        }
        // Both starting keys come from `mixed`: the even key from its low byte and the odd key
        // from its second byte, each minus `offset` and wrapped into 0..255. For example, a low
        // byte of 16 with offset 74 gives -58, which becomes 198.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys fed by the decrypted characters
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Each step rotates the 8-bit key right by 3 and XORs in the decoded character. For
            // example, 198 rotates to 24 | 192 = 216, and after decoding 'a' (97) the next even
            // key is 216 xor 97 = 185.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The decoded text is interned and cached, so later calls with the same index skip the
        // loop.
        decryptedStrings[index] = String(chars).intern()
      }
      // The `!!` cannot fail here, because the slot was either already filled or filled just
      // above.
      return decryptedStrings[index]!!
    }
  }
}
