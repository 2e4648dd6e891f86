// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no reachable registry
// serves: the mark under the titles. CommonNavigator draws one that is a View behind the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
