// Stand-in for the client network handler (class_634): the tab list and its footer.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 {
    private final List<class_640> tabList = new ArrayList<>();
    public class_2561 footer;

    public Collection<class_640> method_2880() { return tabList; }
}
