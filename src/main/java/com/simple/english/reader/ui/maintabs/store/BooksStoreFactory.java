/*
 * Picks a book loader that matches the kind of online library and wraps it in a store fragment
 * with a presenter.
 */
package com.simple.english.reader.ui.maintabs.store;

import com.simple.english.reader.data.domain.OnlineBookLibrary;
import com.simple.english.reader.ui.maintabs.store.opds.OpdsBooksRepo;
import com.simple.english.reader.ui.maintabs.store.publicbooks.PublicBooksRepo;
import com.simple.english.reader.ui.maintabs.store.publicbooks.parser.MagazineJsonParser;
import com.simple.english.reader.ui.maintabs.store.publicbooks.parser.PublicBookJsonParser;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreLoader;

public class BooksStoreFactory {
    public static BooksStoreFragment create(OnlineBookLibrary library) {
        BooksStoreLoader loader;
        // OPDS is tested before the GitHub check, so a library matching both gets the OPDS loader.
        // Any other library falls back to the public-books parser keyed by its name.
        if (library.isOPDS()) {
            loader = new OpdsBooksRepo(library.url);
        } else if (library.isGithubResource()) {
            loader = new PublicBooksRepo(library.url, "magazines.json", new MagazineJsonParser());
        } else {
            loader = new PublicBooksRepo(new PublicBookJsonParser(library.name));
        }
        BooksStoreFragment fragment = new BooksStoreFragment();
        // The presenter must be set before the fragment's widgets initialise.
        fragment.setStorePresenter(new BooksStorePresenter(loader));
        return fragment;
    }
}
