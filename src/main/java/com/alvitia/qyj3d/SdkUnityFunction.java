package com.alvitia.qyj3d;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the game's SDK object in Unity.
 */
public class SdkUnityFunction {
	/**
	 * Unity delivers each message to the GameObject with exactly this name.
	 */
	public final static String UNITY_OBJECT = "SdkManager";

	public static void CBUnity(String method, String param) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, param);
	}
}
