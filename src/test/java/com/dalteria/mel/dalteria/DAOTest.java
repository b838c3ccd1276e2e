/*
 * Robolectric tests of DAO: users are created, read back newest first, updated in profile and
 * points, and deleted by row id; stored wins are listed newest first with their ids.
 */
package com.dalteria.mel.dalteria;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DAOTest {

    DAO dao = new DAO(RuntimeEnvironment.getApplication());

    @Before
    public void open() {
        dao.open();
    }

    @After
    public void close() {
        dao.close();
    }

    /**
     * Fields derive from the code, e.g. "b" gives name "nb", city "cb", email "eb", with 5 points.
     */
    private User user(String code) {
        User u = new User();
        u.code = code;
        u.name = "n" + code;
        u.city = "c" + code;
        u.email = "e" + code;
        u.point = 5;
        dao.createUser(u);
        return u;
    }

    @Test
    public void usersAreCreatedReadUpdatedAndDeleted() {
        user("a");
        user("b");
        assertEquals(2, dao.getAllUsers().size());
        User last = dao.getLastUser();
        assertEquals("b", last.code);
        assertEquals("nb", last.name);
        assertEquals("cb", last.city);
        assertEquals("eb", last.email);
        assertEquals(5, last.point);

        // Both updates hit the newest user, b, as the read-back shows.
        dao.updateProfile("Sara", "Rabat", "sara@mail.ma");
        dao.updatePoints(30);
        last = dao.getLastUser();
        assertEquals("Sara", last.name);
        assertEquals("Rabat", last.city);
        assertEquals("sara@mail.ma", last.email);
        assertEquals(30, last.point);

        // Row 2 is b, the second insert, so a becomes the newest user.
        dao.deleteUser(2);
        assertEquals("a", dao.getLastUser().code);
        assertEquals(1, dao.getAllUsers().size());
    }

    @Test
    public void winsAreListedNewestFirst() {
        for (String price : new String[]{"Ballon", "5.00 DH"}) {
            Winsitem w = new Winsitem();
            w.price = price;
            // Points are the label's length, so "5.00 DH" stores 7; inserted second, it gets id 2
            // and is listed first.
            w.point = price.length();
            dao.createwins(w);
        }
        List<Winsitem> wins = dao.wins();
        assertEquals(2, wins.size());
        assertEquals("5.00 DH", wins.get(0).price);
        assertEquals(7, wins.get(0).point);
        assertEquals(2, wins.get(0).id);
        assertEquals("Ballon", wins.get(1).price);
    }
}
