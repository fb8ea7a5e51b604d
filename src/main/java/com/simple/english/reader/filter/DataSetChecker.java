/*
 * Callback that is told which keyed data set to check again.
 */
package com.simple.english.reader.filter;

public interface DataSetChecker {
    void checkDataSet(String key);
}
