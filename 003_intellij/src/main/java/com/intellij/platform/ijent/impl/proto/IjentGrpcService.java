package com.intellij.platform.ijent.impl.proto;

public final class IjentGrpcService {
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_ijent_grpc_EnvVariables_descriptor;
  static final 
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internal_static_ijent_grpc_EnvVariables_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_ijent_grpc_IjentInfoResponse_descriptor;
  static final 
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_ijent_grpc_LogLevelRequest_descriptor;
  static final 
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internal_static_ijent_grpc_LogLevelRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_ijent_grpc_FindExeInPathRequest_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internal_static_ijent_grpc_FindExeInPathRequest_fieldAccessorTable;

  private IjentGrpcService() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }

  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n\u0016IjentGrpcService.proto\u0012\nijent_grpc\u001a\u0010FileSystem.proto\u001a\u0010Primitives.proto" +
      "\u001a\u000fProcesses.proto\u001a\rTunnels.proto\u001a\u0011FileWatcher.proto" +
      "\"!\n\fEnvVariables\u0012\u0011\n\tvariables\u0018\u0001 \u0003(\f" +
      "\"|\n\u0011IjentInfoResponse\u0012\u001c\n\u0003pid\u0018\u0001 \u0001(\u000b2\u000f.ijent_grpc.Pid" +
      "\u0012\u000f\n\u0007version\u0018\u0002 \u0001(\t\u0012\u0014\n\farchitecture\u0018\u0003 \u0001(\t" +
      "\u0012\u0010\n\bunix_uid\u0018\u0004 \u0001(\r\u0012\u0010\n\bunix_gid\u0018\u0005 \u0001(\r" +
      "\"\u00bb\u0003\n\u000fLogLevelRequest\u0012)\n\u000benv_var_log\u0018\u0002 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012&\n\bexec_log\u0018\u0003 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012)\n\u000bext_cli_log\u0018\u0004 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012.\n\u0010file_watcher_log\u0018\u0005 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u00121\n\u0013fs_file_content_log\u0018\u0007 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012$\n\u0006fs_log\u0018\u0006 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012$\n\u0006global\u0018\u0001 \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012&\n\bgrpc_log\u0018\b \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012(\n\nhyperv_log\u0018\t \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\u0012)\n\u000btunnels_log\u0018\n \u0001(\u000e2\u0014.ijent_grpc.LogLevel" +
      "\"$\n\u0014FindExeInPathRequest\u0012\f\n\u0004name\u0018\u0001 \u0001(\t" +
      "**\n\bLogLevel\u0012\b\n\u0004info\u0010\0\u0012\t\n\u0005debug\u0010\u0001\u0012\t\n\u0005trace\u0010\u0002" +
      "2\u00e6\u0018\n\tIjentGrpc" +
      "\u0012@\n\fCanonicalize\u0012\u0010.ijent_grpc.Path\u001a\u001e.ijent_grpc.CanonicalizeResult" +
      "\u0012c\n\u0012CreateSymbolicLink\u0012%.ijent_grpc.CreateSymbolicLinkRequest\u001a&.ijent_grpc.CreateSymbolicLinkResponse" +
      "\u0012i\n\u0014CreateTemporaryEntry\u0012'.ijent_grpc.CreateTemporaryEntryRequest\u001a(.ijent_grpc.CreateTemporaryEntryResponse" +
      "\u0012<\n\u0012GetRootDirectories\u0012\u0013.ijent_grpc.Nothing\u001a\u0011.ijent_grpc.Paths" +
      "\u00124\n\u000bGetUserHome\u0012\u0013.ijent_grpc.Nothing\u001a\u0010.ijent_grpc.Path" +
      "\u0012T\n\rListDirectory\u0012 .ijent_grpc.ListDirectoryRequest\u001a!.ijent_grpc.ListDirectoryResponse" +
      "\u0012]\n\u0016ListDirectoryWithAttrs\u0012 .ijent_grpc.ListDirectoryRequest\u001a!.ijent_grpc.ListDirectoryResponse" +
      "\u00126\n\u0010MakeAbsolutePath\u0012\u0010.ijent_grpc.Path\u001a\u0010.ijent_grpc.Path" +
      "\u0012E\n\bSameFile\u0012\u001b.ijent_grpc.SameFileRequest\u001a\u001c.ijent_grpc.SameFileResponse" +
      "\u00127\n\u0004Stat\u0012\u0017.ijent_grpc.StatRequest\u001a\u0016.ijent_grpc.StatResult" +
      "\u0012Z\n\u000fCreateDirectory\u0012\".ijent_grpc.CreateDirectoryRequest\u001a#.ijent_grpc.CreateDirectoryResponse" +
      "\u0012?\n\u0006Delete\u0012\u0019.ijent_grpc.DeleteRequest\u001a\u001a.ijent_grpc.DeleteResponse" +
      "\u00129\n\u0004Copy\u0012\u0017.ijent_grpc.CopyRequest\u001a\u0018.ijent_grpc.CopyResponse" +
      "\u0012>\n\tMoveEntry\u0012\u0017.ijent_grpc.MoveRequest\u001a\u0018.ijent_grpc.MoveResponse" +
      "\u0012]\n\u0010ChangeAttributes\u0012#.ijent_grpc.ChangeAttributesRequest\u001a$.ijent_grpc.ChangeAttributesResponse" +
      "\u0012L\n\rFileStoreInfo\u0012\u001c.ijent_grpc.FileStoreRequest\u001a\u001d.ijent_grpc.FileStoreResponse" +
      "\u0012U\n\rWalkDirectory\u0012 .ijent_grpc.WalkDirectoryRequest\u001a .ijent_grpc.WalkDirectoryMessage0\u0001" +
      "\u0012H\n\tCloseFile\u0012\u001c.ijent_grpc.CloseFileRequest\u001a\u001d.ijent_grpc.CloseFileResponse" +
      "\u0012E\n\bOpenFile\u0012\u001b.ijent_grpc.OpenFileRequest\u001a\u001c.ijent_grpc.OpenFileResponse" +
      "\u00129\n\u0004Read\u0012\u0017.ijent_grpc.ReadRequest\u001a\u0018.ijent_grpc.ReadResponse" +
      "\u00129\n\u0004Seek\u0012\u0017.ijent_grpc.SeekRequest\u001a\u0018.ijent_grpc.SeekResponse" +
      "\u0012<\n\u0005Write\u0012\u0018.ijent_grpc.WriteRequest\u001a\u0019.ijent_grpc.WriteResponse" +
      "\u0012E\n\bTruncate\u0012\u001b.ijent_grpc.TruncateRequest\u001a\u001c.ijent_grpc.TruncateResponse" +
      "\u00128\n\u0010InterruptProcess\u0012\u000f.ijent_grpc.Pid\u001a\u0013.ijent_grpc.Nothing" +
      "\u00123\n\u000bKillProcess\u0012\u000f.ijent_grpc.Pid\u001a\u0013.ijent_grpc.Nothing" +
      "\u0012H\n\tResizePty\u0012\u001c.ijent_grpc.ResizePtyRequest\u001a\u001d.ijent_grpc.ResizePtyResponse" +
      "\u0012P\n\fStartProcess\u0012\u001c.ijent_grpc.MessageToProcess\u001a\u001e.ijent_grpc.MessageFromProcess(\u00010\u0001" +
      "\u0012N\n\u0013AttachProcessStdout\u0012\u000f.ijent_grpc.Pid\u001a$.ijent_grpc.MessageFromProcessStream0\u0001" +
      "\u0012N\n\u0013AttachProcessStderr\u0012\u000f.ijent_grpc.Pid\u001a$.ijent_grpc.MessageFromProcessStream0\u0001" +
      "\u00128\n\u0010TerminateProcess\u0012\u000f.ijent_grpc.Pid\u001a\u0013.ijent_grpc.Nothing" +
      "\u0012]\n\u0012ListenOnUnixSocket\u0012 .ijent_grpc.ListenOnUnixSocketIn\u001a!.ijent_grpc.ListenOnUnixSocketOut(\u00010\u0001" +
      "\u0012M\n\u0010ForwardLocalPort\u0012\u0019.ijent_grpc.ClientRequest\u001a\u001a.ijent_grpc.ClientResponse(\u00010\u0001" +
      "\u0012N\n\u0011ForwardRemotePort\u0012\u0019.ijent_grpc.ServerRequest\u001a\u001a.ijent_grpc.ServerResponse(\u00010\u0001" +
      "\u0012?\n\tIjentInfo\u0012\u0013.ijent_grpc.Nothing\u001a\u001d.ijent_grpc.IjentInfoResponse" +
      "\u0012O\n\u000fGetEnvVariables\u0012\".ijent_grpc.GetEnvVariablesRequest\u001a\u0018.ijent_grpc.EnvVariables" +
      "\u0012D\n\rFindExeInPath\u0012 .ijent_grpc.FindExeInPathRequest\u001a\u0011.ijent_grpc.Paths" +
      "\u0012b\n\u0011CreateExternalCli\u0012$.ijent_grpc.CreateExternalCliRequest\u001a%.ijent_grpc.CreateExternalCliResponse0\u0001" +
      "\u0012L\n\u0011DeleteExternalCli\u0012\u0010.ijent_grpc.Path\u001a%.ijent_grpc.DeleteExternalCliResponse" +
      "\u0012N\n\u0013AttachToExternalCli\u0012 .ijent_grpc.MessageToExternalCli\u001a\u0013.ijent_grpc.Nothing(\u0001" +
      "\u0012<\n\bLogLevel\u0012\u001b.ijent_grpc.LogLevelRequest\u001a\u0013.ijent_grpc.Nothing" +
      "\u0012=\n\fWatchChanges\u0012\u0013.ijent_grpc.Nothing\u001a\u0016.ijent_grpc.WatchEvent0\u0001" +
      "\u0012B\n\rAddWatchRoots\u0012\u0018.ijent_grpc.WatchRequest\u001a\u0017.ijent_grpc.WatchResult" +
      "\u0012@\n\u0007Unwatch\u0012\u001a.ijent_grpc.UnwatchRequest\u001a\u0019.ijent_grpc.UnwatchResult" +
      "B<\n&com.intellij.platform.ijent.impl.protoB\u0010IjentGrpcServiceP\u0001b\u0006proto3"
    };
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.intellij.platform.ijent.impl.proto.FileSystem.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Processes.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Tunnels.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.FileWatcher.getDescriptor(),
        });
    internal_static_ijent_grpc_EnvVariables_descriptor =
      getDescriptor().getMessageTypes().get(0);
    internal_static_ijent_grpc_EnvVariables_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_EnvVariables_descriptor,
        new java.lang.String[] { "Variables", });
    internal_static_ijent_grpc_IjentInfoResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_IjentInfoResponse_descriptor,
        new java.lang.String[] { "Pid", "Version", "Architecture", "UnixUid", "UnixGid", });
    internal_static_ijent_grpc_LogLevelRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_ijent_grpc_LogLevelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_LogLevelRequest_descriptor,
        new java.lang.String[] { "EnvVarLog", "ExecLog", "ExtCliLog", "FileWatcherLog", "FsFileContentLog", "FsLog", "Global", "GrpcLog", "HypervLog", "TunnelsLog", });

    internal_static_ijent_grpc_FindExeInPathRequest_descriptor =
        getDescriptor().getMessageTypes().get(3);
    internal_static_ijent_grpc_FindExeInPathRequest_fieldAccessorTable = new
        com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_FindExeInPathRequest_descriptor,
        new java.lang.String[]{"Name"});
    com.intellij.platform.ijent.impl.proto.FileSystem.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Processes.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Tunnels.getDescriptor();
    com.intellij.platform.ijent.impl.proto.FileWatcher.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
