package app.ui;

/**
 * Styleable arrays and attribute indexes of the app (com.vt.hibrowser.R.styleable), for custom
 * views that read their XML attributes. The fields are static but not final.
 */
public final class Styleables {
    public static int[] SegmentedButton = com.vt.hibrowser.R.styleable.SegmentedButton;
    public static int SegmentedButton_checkedButton = com.vt.hibrowser.R.styleable.SegmentedButton_checkedButton;
    public static int SegmentedButton_cornerRadiusX = com.vt.hibrowser.R.styleable.SegmentedButton_cornerRadiusX;
    public static int SegmentedButton_cornerRadiusY = com.vt.hibrowser.R.styleable.SegmentedButton_cornerRadiusY;
}
