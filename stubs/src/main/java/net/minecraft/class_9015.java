// Stand-in for a score holder (class_9015): its name.
package net.minecraft;

public interface class_9015 {
    String method_5820();
}
