/*
 * Receives the built protobuf file descriptor and stores it in the static TanxSsp.descriptor
 * field.
 */
package com.norrinix.wrapper.tanx;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class TanxSspDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor){
        TanxSsp.descriptor = fileDescriptor;
        // Returning null means no extension registry is supplied for reparsing options.
        return null;
    }
}
