// Stand-in for the Facebook SDK's FacebookCallback: a(T) = onSuccess, a() = onCancel,
// a(h) = onError.
package com.facebook;

public interface f<T> {
    void a(T result);

    void a();

    void a(h error);
}
