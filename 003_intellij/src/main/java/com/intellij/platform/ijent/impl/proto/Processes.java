/*
 * Holds the runtime description of the ijent_grpc process-control messages so that protobuf
 * reflection can serve them. A static initializer parses the serialized file data in
 * descriptorData against the Primitives and Empty descriptors into one FileDescriptor. It then
 * takes each message descriptor from it by position, nested map-entry types from their parent, and
 * pairs each descriptor with a FieldAccessorTable of CamelCase field names. All of this state is
 * static and is written once, while the class initializes. Other code reads it through
 * getDescriptor() or the package-private descriptor and accessor-table fields.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Final holder class; it has only static members and serves no purpose as an instance.
 */
public final class Processes {
  /**
   * The private constructor blocks instantiation, so all access goes through the static members.
   */
  private Processes() {}
  /**
   * The body is empty, so any registry passed in is left unchanged; both overloads end up here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The cast to ExtensionRegistryLite always succeeds because ExtensionRegistry extends it.
   * Overloads are chosen at compile time, so the cast makes this call go to the lite overload.
   * Without the cast, the method would call itself without end.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor field is package-private and assigned once in the static block below; it is
   * paired with the accessor table declared right after it.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_GetEnvVariablesRequest_descriptor;
  /**
   * Accessor tables are built only from a descriptor and a list of names here; the message classes
   * that read them are expected to use the matching descriptor field.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_GetEnvVariablesRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ExitStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ExitStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageFromProcess_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageFromProcess_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageFromProcessStream_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageFromProcessStream_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageToProcess_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageToProcess_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateExternalCliRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateExternalCliRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateExternalCliResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateExternalCliResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_DeleteExternalCliResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_DeleteExternalCliResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_CreateExternalCliResponseHead_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_CreateExternalCliResponseHead_fieldAccessorTable;
  /**
   * ExternalCliLaunch owns the nested EnvEntry type declared next, so its descriptor must be set
   * before that entry's descriptor can be taken from it.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ExternalCliLaunch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ExternalCliLaunch_fieldAccessorTable;
  /**
   * Unlike most descriptors here, this one comes from ExternalCliLaunch's nested types rather than
   * from the file's top-level message list.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_MessageToExternalCli_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_MessageToExternalCli_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Pid_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Pid_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StartProcessRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StartProcessRequest_fieldAccessorTable;
  /**
   * Taken from StartProcessRequest's nested types, so the parent descriptor must already be
   * assigned when this one is read.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_StartProcessRequest_EnvEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_StartProcessRequest_EnvEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_Pty_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_Pty_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ResizePtyRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ResizePtyRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_ResizePtyResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_ResizePtyResponse_fieldAccessorTable;

  /**
   * Returns the FileDescriptor built in the static initializer. Calling this from another class
   * first runs that initializer, so such callers get a non-null value. Inside the initializer it
   * is only called after the assignment to descriptor.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final, but the static block assigns it exactly once, before any per-message descriptor is
   * derived from it.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized file descriptor is split into adjacent string literals joined with +, and the
    // whole array is handed unchanged to the protobuf runtime for parsing. The positional indices
    // used below with getMessageTypes().get(n) depend on the order of message types inside this
    // data. Any change to the data must keep those indices and the name arrays in step.
    java.lang.String[] descriptorData = {
      "\n\017Processes.proto\022\nijent_grpc\032\020Primitive" +
      "s.proto\032\033google/protobuf/empty.proto\"\255\001\n" +
      "\026GetEnvVariablesRequest\022)\n\007minimal\030\001 \001(\013" +
      "2\026.google.protobuf.EmptyH\000\0221\n\017non_intera" +
      "ctive\030\002 \001(\0132\026.google.protobuf.EmptyH\000\022-\n" +
      "\013interactive\030\003 \001(\0132\026.google.protobuf.Emp" +
      "tyH\000B\006\n\004mode\"^\n\nExitStatus\022\016\n\004code\030\001 \001(" +
      "\005H\000\022\020\n\006signal\030\002 \001(\tH\000\022$\n\005other\030\003 \001(\0132\023.i" +
      "jent_grpc.NothingH\000B\010\n\006status\"\253\001\n\022Messag" +
      "eFromProcess\022(\n\rstart_success\030\001 \001(\0132\017.ij" +
      "ent_grpc.PidH\000\0221\n\rstart_failure\030\002 \001(\0132\030." +
      "ijent_grpc.ErrnoMessageH\000\022-\n\013exit_status" +
      "\030\003 \001(\0132\026.ijent_grpc.ExitStatusH\000B\t\n\007mess" +
      "age\"Y\n\030MessageFromProcessStream\022\016\n\004data\030" +
      "\001 \001(\014H\000\022\"\n\003eof\030\002 \001(\0132\023.ijent_grpc.Nothin" +
      "gH\000B\t\n\007message\"\222\001\n\020MessageToProcess\0228\n\rs" +
      "tart_process\030\001 \001(\0132\037.ijent_grpc.StartPr" +
      "ocessRequestH\000\022\017\n\005stdin\030\002 \001(\014H\000\022(\n\tstdin" +
      "_eof\030\003 \001(\0132\023.ijent_grpc.NothingH\000B\t\n\007mes" +
      "sage\"/\n\030CreateExternalCliRequest\022\023\n\013file" +
      "_prefix\030\001 \001(\t\"\222\001\n\031CreateExternalCliRespo" +
      "nse\0229\n\004head\030\001 \001(\0132).ijent_grpc.CreateExt" +
      "ernalCliResponseHeadH\000\022/\n\006called\030\002 \001(\0132\035" +
      ".ijent_grpc.ExternalCliLaunchH\000B\t\n\007messa" +
      "ge\"\330\001\n\031DeleteExternalCliResponse\022)\n\007succ" +
      "ess\030\001 \001(\0132\026.google.protobuf.EmptyH\000\0224\n\022e" +
      "rror_unknown_path\030\002 \001(\0132\026.google.protobu" +
      "f.EmptyH\000\0229\n\027error_permission_denied\030\003 \001(" +
      "\0132\026.google.protobuf.EmptyH\000\022\025\n\013error_oth" +
      "er\030\004 \001(\tH\000B\010\n\006result\"\265\001\n\035CreateExternalC" +
      "liResponseHead\022#\n\007success\030\001 \001(\0132\020.ijent_" +
      "grpc.PathH\000\0223\n\027error_permission_denied\030\002 " +
      "\001(\0132\020.ijent_grpc.PathH\000\0220\n\013error_other\030\003" +
      " \001(\0132\031.ijent_grpc.ErrorWithPathH\000B\010\n\006res" +
      "ult\"\347\001\n\021ExternalCliLaunch\022\034\n\003pid\030\001 \001(\0132\017." +
      "ijent_grpc.Pid\022!\n\007workdir\030\002 \001(\0132\020.ijent_" +
      "grpc.Path\022\014\n\004args\030\003 \003(\t\022\"\n\010exe_name\030\004 \001(" +
      "\0132\020.ijent_grpc.Path\0223\n\003env\030\005 \003(\0132&.ijent" +
      "_grpc.ExternalCliLaunch.EnvEntry\032*\n\010EnvE" +
      "ntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\202\001\n" +
      "\024MessageToExternalCli\022!\n\006attach\030\002 \001(\0132\017." +
      "ijent_grpc.PidH\000\022\020\n\006stderr\030\003 \001(\014H\000\022\020\n\006std" +
      "out\030\004 \001(\014H\000\022\030\n\016exit_with_code\030\005 \001(\005H\000B\t\n" +
      "\007message\"\022\n\003Pid\022\013\n\003pid\030\001 \001(\003\"\246\002\n\023StartPro" +
      "cessRequest\022\014\n\004argv\030\001 \003(\t\0225\n\003env\030\002 \003(\0132(" +
      ".ijent_grpc.StartProcessRequest.EnvEntry" +
      "\0220\n\021working_directory\030\003 \001(\0132\020.ijent_grpc" +
      ".PathH\001\210\001\001\022\036\n\003pty\030\004 \001(\0132\017.ijent_grpc.Pty" +
      "H\000\022\031\n\017redirect_stderr\030\005 \001(\010H\000\032*\n\010EnvEntr" +
      "y\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001B\033\n\031pty_" +
      "or_stderr_redirectionB\024\n\022_working_directo" +
      "ry\"2\n\003Pty\022\017\n\007columns\030\001 \001(\r\022\f\n\004rows\030\002 \001(\r\022" +
      "\f\n\004echo\030\003 \001(\010\"O\n\020ResizePtyRequest\022\034\n\003pid" +
      "\030\001 \001(\0132\017.ijent_grpc.Pid\022\017\n\007columns\030\002 \001(\r\022" +
      "\f\n\004rows\030\003 \001(\r\"\201\001\n\021ResizePtyResponse\022\014\n\002o" +
      "k\030\001 \001(\010H\000\022\025\n\013unknown_pid\030\002 \001(\010H\000\022\020\n\006no_pt" +
      "y\030\003 \001(\010H\000\022)\n\005errno\030\004 \001(\0132\030.ijent_grpc.Er" +
      "rnoMessageH\000B\n\n\010responseB*\n&com.intellij" +
      ".platform.ijent.impl.protoP\001b\006proto3"
    };
    // Parses descriptorData and cross-links it with the dependency descriptors in the order given
    // in the array. Evaluating Primitives.getDescriptor() here forces that class to initialize
    // first, so its descriptor exists before linking. If parsing or linking throws, the exception
    // escapes the static block, class initialization fails, and later uses of Processes also fail.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
          com.google.protobuf.EmptyProto.getDescriptor(),
        });
    // Index 0 is the first top-level message in the file; each following assignment takes the next
    // index, up to 15 for ResizePtyResponse.
    internal_static_ijent_grpc_GetEnvVariablesRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Each FieldAccessorTable receives CamelCase names that the runtime matches by position
    // against the descriptor's fields and then its oneofs. Reflection uses each name to find
    // accessors, for example "NonInteractive" becomes getNonInteractive. A misspelled or missing
    // name breaks reflective access for that message.
    internal_static_ijent_grpc_GetEnvVariablesRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_GetEnvVariablesRequest_descriptor,
        new java.lang.String[] { "Minimal", "NonInteractive", "Interactive", "Mode", });
    internal_static_ijent_grpc_ExitStatus_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Four names for ExitStatus; their order must follow the declared fields followed by the
    // oneof, just as in the table above.
    internal_static_ijent_grpc_ExitStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ExitStatus_descriptor,
        new java.lang.String[] { "Code", "Signal", "Other", "Status", });
    internal_static_ijent_grpc_MessageFromProcess_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_ijent_grpc_MessageFromProcess_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageFromProcess_descriptor,
        new java.lang.String[] { "StartSuccess", "StartFailure", "ExitStatus", "Message", });
    internal_static_ijent_grpc_MessageFromProcessStream_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_ijent_grpc_MessageFromProcessStream_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageFromProcessStream_descriptor,
        new java.lang.String[] { "Data", "Eof", "Message", });
    internal_static_ijent_grpc_MessageToProcess_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // MessageToProcess reuses the same pattern: three field names, then one more name for the
    // group that holds them.
    internal_static_ijent_grpc_MessageToProcess_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageToProcess_descriptor,
        new java.lang.String[] { "StartProcess", "Stdin", "StdinEof", "Message", });
    internal_static_ijent_grpc_CreateExternalCliRequest_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_ijent_grpc_CreateExternalCliRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateExternalCliRequest_descriptor,
        new java.lang.String[] { "FilePrefix", });
    // CreateExternalCliResponse is index 6. Index 5 was CreateExternalCliRequest, so swapping
    // either assignment would bind a table to the wrong message.
    internal_static_ijent_grpc_CreateExternalCliResponse_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_ijent_grpc_CreateExternalCliResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateExternalCliResponse_descriptor,
        new java.lang.String[] { "Head", "Called", "Message", });
    internal_static_ijent_grpc_DeleteExternalCliResponse_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_ijent_grpc_DeleteExternalCliResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_DeleteExternalCliResponse_descriptor,
        new java.lang.String[] { "Success", "ErrorUnknownPath", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_CreateExternalCliResponseHead_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_ijent_grpc_CreateExternalCliResponseHead_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_CreateExternalCliResponseHead_descriptor,
        new java.lang.String[] { "Success", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_ExternalCliLaunch_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // Five names match ExternalCliLaunch's accessors. "Env" is the map field whose entry type is
    // resolved just below.
    internal_static_ijent_grpc_ExternalCliLaunch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ExternalCliLaunch_descriptor,
        new java.lang.String[] { "Pid", "Workdir", "Args", "ExeName", "Env", });
    // get(0) works because EnvEntry is the only nested type used for ExternalCliLaunch here. If
    // the parent gains other nested types, this index must follow their order.
    internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_descriptor =
      internal_static_ijent_grpc_ExternalCliLaunch_descriptor.getNestedTypes().get(0);
    // Map entries need only "Key" and "Value", so their table lists exactly those two names.
    internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ExternalCliLaunch_EnvEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    internal_static_ijent_grpc_MessageToExternalCli_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_ijent_grpc_MessageToExternalCli_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_MessageToExternalCli_descriptor,
        new java.lang.String[] { "Attach", "Stderr", "Stdout", "ExitWithCode", "Message", });
    // Pid sits at index 11, and several other messages refer to it, such as ExternalCliLaunch,
    // ResizePtyRequest and MessageFromProcess.
    internal_static_ijent_grpc_Pid_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_ijent_grpc_Pid_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Pid_descriptor,
        new java.lang.String[] { "Pid", });
    internal_static_ijent_grpc_StartProcessRequest_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // This array has seven names, and "WorkingDirectory" appears twice: once in the field position
    // and once in a later oneof position. Because matching is positional, removing the repeat
    // would shift every name after it and misalign the oneof accessors.
    internal_static_ijent_grpc_StartProcessRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StartProcessRequest_descriptor,
        new java.lang.String[] { "Argv", "Env", "WorkingDirectory", "Pty", "RedirectStderr", "PtyOrStderrRedirection", "WorkingDirectory", });
    // Like the ExternalCliLaunch entry, this descriptor is the first nested type of
    // StartProcessRequest and needs that parent assigned just above.
    internal_static_ijent_grpc_StartProcessRequest_EnvEntry_descriptor =
      internal_static_ijent_grpc_StartProcessRequest_descriptor.getNestedTypes().get(0);
    internal_static_ijent_grpc_StartProcessRequest_EnvEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_StartProcessRequest_EnvEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    internal_static_ijent_grpc_Pty_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // Pty's table lists three plain field names and no extra group name.
    internal_static_ijent_grpc_Pty_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_Pty_descriptor,
        new java.lang.String[] { "Columns", "Rows", "Echo", });
    internal_static_ijent_grpc_ResizePtyRequest_descriptor =
      getDescriptor().getMessageTypes().get(14);
    internal_static_ijent_grpc_ResizePtyRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ResizePtyRequest_descriptor,
        new java.lang.String[] { "Pid", "Columns", "Rows", });
    internal_static_ijent_grpc_ResizePtyResponse_descriptor =
      getDescriptor().getMessageTypes().get(15);
    // ResizePtyResponse is the last top-level type, index 15, and its table ends with "Response"
    // after the four field names.
    internal_static_ijent_grpc_ResizePtyResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_ResizePtyResponse_descriptor,
        new java.lang.String[] { "Ok", "UnknownPid", "NoPty", "Errno", "Response", });
    // The returned descriptor is discarded. Primitives was already initialized when the dependency
    // array was built, so this call only reads existing state.
    com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
    // Same as above for EmptyProto: it was already evaluated for the dependency array, and the
    // result here is unused.
    com.google.protobuf.EmptyProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
