/* Stand-in for xUtils 2's ResponseInfo: the answer handed to RequestCallBack.onSuccess. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;
}
