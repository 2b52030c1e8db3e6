// The example: does the host's part for the plugins, and no more.
package com.intellij.openapi.application

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.fullLine.php.relevance.models.PhpInlineFilterModelProvider
import com.intellij.fullLine.php.relevance.models.PhpInlineFilterModelProviderV2
import com.intellij.lang.Language
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.rd.util.lifetime
import com.intellij.platform.ijent.impl.proto.IjentGrpcService
import com.jetbrains.php.lang.PhpLanguage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lobbyserver.LobbyServer
import java.net.URL

fun main() {
  val project = ProjectManager.openProject("example")

  // The host's own inline completion provider: it completes the line with a greeting.
  InlineCompletionProvider.EP_NAME.registerExtension(object : InlineCompletionProvider {
    override fun isEnabled(request: InlineCompletionRequest) = true
    override suspend fun getSuggestion(request: InlineCompletionRequest) = InlineCompletionSuggestion("println(\"Hello\")")
  })
  val editor = EditorFactory.getInstance().openEditor(project, "Main.kt", "fun main() {\n  \n}\n")
  val request = InlineCompletionRequestRpc(editor.id, InlineCompletionSessionId(1), 15)
  val suggestion = runBlocking {
    service<BackendInlineCompletionRemoteApi>().getBackendSuggestion(request, editor.document.modificationStamp.toInt())
  }
  println("Inline completion for ${editor.file}: $suggestion")

  // A guest connects, as the host's connection code connects one (the plugin registers it), and
  // selects an editor; I jump to the guest.
  val guest = ClientSessionsManager.connectGuest(project, ClientId("guest-1"), "Guest", project.lifetime)
  guest.selectEditor(EditorFactory.getInstance().openEditor(project, "Util.kt", "fun greet() = println(\"Hi\")\n"), 4)
  runBlocking(Dispatchers.EDT) {
    val userManager = UserManager.getInstance(project)
    println("Users: me ${userManager.me.value}, others ${userManager.users}, has guests ${userManager.hasGuests.value}")
    val guestUser = userManager.users.single()
    userManager.jumpTo(guestUser)
    val me = ClientSessionsManager.getProjectSession(project, ClientId.localId)!!
    println("Jumped to ${guestUser.name}: my editor ${me.selectedEditor?.file}, caret at ${me.caretOffset}")
  }

  // The host's toolbar opens the session popup, with the lobby server on this machine.
  LobbyServer().use { lobby ->
    service<CodeWithMeSystemSettings>().setLobbyUrlToPropertiesComponent(URL(lobby.url))
    val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build()
    runBlocking(Dispatchers.EDT) { ActionManager.getAction("CWMHostPopup")!!.actionPerformed(AnActionEvent(context, "toolbar")) }
    println("Session popup shown")
    Thread.sleep(3000)
  }

  for (provider in listOf(PhpInlineFilterModelProvider(), PhpInlineFilterModelProviderV2())) {
    println("${provider.javaClass.simpleName}: PHP ${provider.isLanguageSupported(PhpLanguage.INSTANCE)}, " +
            "JavaScript ${provider.isLanguageSupported(Language("JavaScript"))}, " +
            "resources ${provider.resourceDirectory}, model ${provider.modelDirectory}")
  }
  val service = IjentGrpcService.getDescriptor().services.single()
  println("${service.fullName}: ${service.methods.joinToString { it.name }}")

  runBlocking { project.startupActivities.join() }
  ProjectManager.closeProject(project)
}
