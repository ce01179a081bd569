// Stand-in for the showcase tutorial library, which no registry serves: a tutorial's settings.
package b.a.a.a;

public class TutorialConfig {
    int colorRes;

    /** The colour resource that the overlay is tinted with. */
    public void setOverlayColor(int colorRes) {
        this.colorRes = colorRes;
    }
}
