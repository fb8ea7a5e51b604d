package com.simple.english.reader.ui.maintabs.store.online;

import com.simple.english.reader.data.domain.OnlineBookLibrary;

import g.b_2;
import g.w.e_2;

import java.util.List;

/**
 * Each call returns the list of online book libraries.
 */
public interface OnlineLibraryApi{
    @e_2("online_libraries/v2")
    b_2<List<OnlineBookLibrary>> listLibraries();
}
