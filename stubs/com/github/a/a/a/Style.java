// Stand-in for the styled dialog library, which no registry serves: the dialog's look.
package com.github.a.a.a;

public enum Style {
    /** The title stands in a coloured header above the description. */
    HEADER_WITH_TITLE
}
