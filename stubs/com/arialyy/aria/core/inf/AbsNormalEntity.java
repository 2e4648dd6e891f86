// Stand-in for the Aria downloader (com.arialyy.aria), whose served successor (me.laoyuyu.aria)
// moved and renamed this API: the entity type named by the download listener proxy.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
