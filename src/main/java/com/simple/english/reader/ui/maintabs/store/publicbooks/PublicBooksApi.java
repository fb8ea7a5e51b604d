package com.simple.english.reader.ui.maintabs.store.publicbooks;

import d.d0;

import g.b_2;
import g.w.e_2;
import g.w.p;

public interface PublicBooksApi{
    /**
     * json_file is filled from the file name, so that name forms the whole request path.
     */
    @e_2("{json_file}")
    b_2<d0> fetchJsonFile(@p("json_file") String fileName);
}
