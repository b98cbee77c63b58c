/*
 * Stand-in for the push SDK's JPushMessage: the result of a tag, alias or mobile number operation
 * (no push server here sends any).
 */
package cn.jpush.android.api;

public class JPushMessage {
}
