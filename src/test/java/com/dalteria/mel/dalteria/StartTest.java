/*
 * Checks that the first start creates one user with placeholder fields, zero points and a
 * non-empty code, and that a later start reuses it.
 */
package com.dalteria.mel.dalteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCreatesTheUserOnceAndOpensHome() {
        Home home = App.start();
        User user = MainActivity.user;
        assertEquals("....", user.name);
        assertEquals("....", user.city);
        assertEquals("....", user.email);
        assertEquals(0, user.point);
        assertFalse(user.code.isEmpty());

        // A second start must not add a row, and the code stays the same.
        App.start();
        DAO dao = new DAO(home);
        dao.open();
        assertEquals(1, dao.getAllUsers().size());
        assertEquals(user.code, dao.getLastUser().code);
        dao.close();
    }
}
