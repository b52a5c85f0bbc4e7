// Stand-in for the DianJin SDK's consume callback: the project's code only passes it on.
package com.bodong.dianjinweb.listener;

public interface ConsumeListener {
}
