/*
 * Shared game constants: rating messages, round length in seconds, rating threshold and the key
 * the best score is saved under.
 */
package com.obbetro.text;

public class Texts {
	public static String[] MESSAGES = {
			"null",
			"啊？手机忒次还是手指坏了呢？",
			"嗯，还凑活，再接再厉吧~",
			"哇塞，还不错，分享出去得瑟一下吧~"
			};
	public static int TIME_LIMIT = 60;//倒计时限制时间
	public static int LEVEL_SCORE = 150;//成绩评级的分数线
	public static String MAX_SCORE_KEY = "mode_normal_max_score";

}
