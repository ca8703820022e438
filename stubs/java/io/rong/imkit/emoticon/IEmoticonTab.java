// Stand-in for RongCloud IMKit (io.rong.imkit.emoticon.IEmoticonTab): an emoticon tab of the chat input bar.
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
