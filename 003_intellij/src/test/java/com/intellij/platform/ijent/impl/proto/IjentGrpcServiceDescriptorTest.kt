/*
 * Checks the descriptors protobuf builds for the ijent proto files: the service file's messages,
 * enum, dependencies and methods, and the structure of one Processes message.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.Descriptors.FieldDescriptor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class IjentGrpcServiceDescriptorTest {
  @Test
  fun `the service file builds with its messages, enum and methods`() {
    val file = IjentGrpcService.getDescriptor()
    assertEquals(listOf("EnvVariables", "IjentInfoResponse", "LogLevelRequest", "FindExeInPathRequest"),
                 file.messageTypes.map { it.name })
    assertEquals("LogLevel", file.enumTypes.single().name)
    assertEquals(listOf("FileSystem.proto", "Primitives.proto", "Processes.proto", "Tunnels.proto", "FileWatcher.proto"),
                 file.dependencies.map { it.name })
    val service = file.services.single()
    assertEquals(43, service.methods.size)
    val startProcess = service.findMethodByName("StartProcess")
    // StartProcess streams in both directions.
    assertTrue(startProcess.isClientStreaming && startProcess.isServerStreaming)
  }

  @Test
  fun `a Processes message keeps its oneof and map entry`() {
    val file = Processes.getDescriptor()
    assertEquals(16, file.messageTypes.size)
    val request = file.findMessageTypeByName("StartProcessRequest")
    // "_working_directory" is the synthetic oneof that protobuf makes for a proto3 optional field.
    assertEquals(listOf("pty_or_stderr_redirection", "_working_directory"), request.oneofs.map { it.name })
    val env = request.findFieldByName("env")
    assertTrue(env.isMapField)
    // A map field's type is an entry message with key and value fields. Here the value is a
    // string.
    assertEquals(FieldDescriptor.Type.STRING, env.messageType.findFieldByName("value").type)
  }
}
