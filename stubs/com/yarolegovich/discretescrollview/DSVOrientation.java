// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview), which no reachable
// registry serves: the orientation the code sets (the stand-in scrolls horizontally only).
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL
}
