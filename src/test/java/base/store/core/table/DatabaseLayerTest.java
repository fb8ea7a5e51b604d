/*
 * Exercises the database layer under Robolectric: batch-inserting words, querying and updating
 * them through a Dao, and inserting books and deleting them with a where clause. Dao queries hand
 * their result to a callback. The query helper therefore waits through TestDb.await, which sleeps
 * and idles the main looper until a result arrives or about five seconds (500 × 10 ms) pass.
 */
package base.store.core.table;

import base.store.core.task.TestDb;
import static org.junit.Assert.assertEquals;

import app.data.db.DbManager;
import app.data.db.batch.DbBatch;
import app.data.orm.SQLite;

import com.brivotec.utils.app.AppContextHolder;
import com.gallelio.model.EBook;
import com.gallelio.model.Word;
import com.gallelio.model.db.WordsDAO;
import com.simple.english.reader.db.BookLibraryTable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lib.db.core.table.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseLayerTest {

    @Before
    public void setUp() {
        // Gives AppContextHolder the Robolectric application before each test makes any database
        // call.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Turns the callback-style query into a blocking call; it returns null if no result arrives
     * within TestDb's wait.
     */
    private static <T> List<T> query(Dao<T> dao, String where, String[] args, String orderBy) throws Exception {
        AtomicReference<List<T>> result = new AtomicReference<>();
        dao.query(where, args, orderBy, null, result::set);
        return TestDb.await(result);
    }

    @Test
    public void wordsKeepOrderUpdateAndIgnoreDuplicates() throws Exception {
        DbBatch<Word> batch = DbManager.batchFor(WordsDAO.class);
        batch.add(new Word("Emma", "apple", "a fruit", "An apple.", true));
        batch.add(new Word("Emma", "pear", "a fruit", "A pear.", false));
        batch.add(new Word("Emma", "plum", "a fruit", "A plum.", true));
        // This second "apple" repeats an earlier word. The assertions below expect the first row's
        // explain and sentence to remain and the row count to stay at three, so the duplicate is
        // ignored rather than inserted or merged.
        batch.add(new Word("Emma", "apple", "again", "", true));
        batch.execute();

        Dao<Word> dao = Dao.create(WordsDAO.class);
        // "rowid DESC" puts the later-inserted plum (third row) before apple (first row); pear is
        // excluded because it was added with is_strange false.
        List<Word> strange = query(dao, "is_strange=?", new String[]{"1"}, "rowid DESC");
        assertEquals(2, strange.size());
        assertEquals("plum", strange.get(0).word);
        assertEquals("apple", strange.get(1).word);
        assertEquals("a fruit", strange.get(1).explain);
        assertEquals("An apple.", strange.get(1).sentence);

        Word plum = strange.get(0);
        plum.isStrange = false;
        // The row is matched by the where clause, not by the object. Afterwards only apple is
        // still marked strange, and the table still holds three rows.
        dao.update(plum, "word=?", new String[]{"plum"});
        assertEquals(1, query(dao, "is_strange=?", new String[]{"1"}, null).size());
        assertEquals(3, query(dao, null, null, null).size());
    }

    @Test
    public void booksInsertAndDeleteByWhere() throws Exception {
        Dao<EBook> dao = Dao.create(BookLibraryTable.class);
        // Emma has an empty book id while Dune has "id-dune", so the delete by book_id below
        // leaves only Emma.
        EBook emma = new EBook("", "/books/Emma.epub", "/covers/emma.png");
        emma.name = "Emma";
        EBook dune = new EBook("id-dune", "/books/Dune.epub", "/covers/dune.png");
        dune.name = "Dune";
        dao.insert(emma);
        dao.insert(dune);

        SQLite.delete(BookLibraryTable.class).where("book_id=?", new String[]{"id-dune"}).execute();

        List<EBook> books = query(dao, null, null, "last_timestamp DESC");
        assertEquals(1, books.size());
        assertEquals("Emma", books.get(0).name);
        assertEquals("/books/Emma.epub", books.get(0).downloadUrl);
        assertEquals("/covers/emma.png", books.get(0).cover);
        // The read timestamp must round-trip unchanged through insert and query.
        assertEquals(emma.lastReadTimestamp, books.get(0).lastReadTimestamp);
    }
}
