package com.eltara;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

class TrackerProtocol$1 implements Descriptors.FileDescriptor.InternalDescriptorAssigner
{
    @Override
    public ExtensionRegistry assignDescriptors(final Descriptors.FileDescriptor root)
    {
        // Publishes the built file descriptor; null registers no extensions.
        TrackerProtocol.descriptor = root;
        return null;
    }
}
