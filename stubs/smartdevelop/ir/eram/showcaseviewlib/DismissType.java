// Stand-in for ShowCaseView (smartdevelop.ir.eram.showcaseviewlib, not served): how a guide closes.
package smartdevelop.ir.eram.showcaseviewlib;

public enum DismissType {
    /** A tap anywhere on the guide closes it. */
    outside
}
