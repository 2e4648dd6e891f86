// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no reachable registry
// serves: a tab title, a View, told by CommonNavigator how its page is selected and scrolled.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 (its page is current) to 1 (its page is scrolled away). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 (its page is away) to 1 (its page is current). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
