// Stand-in for the maker's result mapping function (fsnet library).
package com.milavia.tv.fsnet.subscriber;

public interface FSFunc1<T, R> {
    R call(T t);
}
