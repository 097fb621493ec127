package com.pririto.renrotix.type;

/**
 * Definition of datapoint in a KFM file
 *
 * @param offset    Position from start, range [1-]
 * @param length    Datafield length
 * @param key       Key in input booking
 * @param alignment Alignment of the dataset properties
 */
public record Definition (int offset, int length, String key, Alignment alignment) {
}
