// Stand-in for the rating prompt library, which no registry serves: receives the typed feedback.
package com.c.a.a;

public interface b_2 {
    void a(String feedback);
}
