package com.intellij.platform.ijent.impl.proto;

/**
 * Holds the file-level descriptor for FileWatcher.proto. The file declares no messages: the types that
 * other files take from it stay protobuf's placeholders.
 */
public final class FileWatcher {
  private FileWatcher() {}

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }

  private static final com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n\021FileWatcher.proto\022\nijent_grpcb\006proto3"
    };
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
