package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupMembersFragment;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A group's members link loads the group by its id and then lists its members from the API; the
 * owner removes a member from the list; a name typed in the search box lists the members it finds;
 * a new manager is listed with the owner, before the other members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void membersLinkShowsTheMembersOfTheGroup() throws Exception {
        GroupMembersActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/members"),
                GroupMembersActivity.class);
        BaseScreens.waitUntil(() -> screen.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof GroupMembersFragment);
        StickyListHeadersListView members = screen.findViewById(R.id.list_view);
        // the owner (Bram Keller) and two members
        BaseScreens.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        assertEquals("Bram Keller", ((User) members.getAdapter().getItem(0)).name);
    }

    @Test
    public void newManagerIsListedWithTheOwner() throws Exception {
        // Ayla Brook accepts the invitation to manage group 601 and so joins it last.
        InviteGroupManagerActivity invitation = BaseScreens.open(BaseScreens.route(BaseScreens.host(),
                "douban://talderex.com/group/601/invite_manager"), InviteGroupManagerActivity.class);
        invitation.accept.performClick();
        BaseScreens.waitUntil(invitation::isFinishing);

        StickyListHeadersListView members = openMembers(4).findViewById(R.id.list_view);
        // The "Owner and admins" section: the owner, then the new manager.
        assertEquals("Ayla Brook", ((User) members.getAdapter().getItem(1)).name);
    }

    @Test
    public void searchListsTheMembersWithTheName() throws Exception {
        GroupMembersActivity screen = openMembers(3);
        StickyListHeadersListView members = screen.findViewById(R.id.list_view);

        ((EditText) screen.findViewById(R.id.filter_text)).setText("cora");
        BaseScreens.waitUntil(() -> members.getAdapter().getCount() == 1);
        assertEquals("Cora Lind", ((User) members.getAdapter().getItem(0)).name);
        assertTrue(BaseScreens.showsOnScreen(screen, "Cora Lind"));
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        removeCora(R.id.kick, R.string.group_request_kick_success);
    }

    @Test
    public void ownerBansAMember() throws Exception {
        removeCora(R.id.ban, R.string.group_request_ban_success);
    }

    private void removeCora(int action, int success) throws Exception {
        GroupTestSupport.signInAt(api.port(), "Bram Keller");
        GroupMembersActivity screen = openMembers(3);
        StickyListHeadersListView members = screen.findViewById(R.id.list_view);

        // Cora Lind's row: the owner may remove her
        View cora = members.getAdapter().getView(1, null, members.getWrappedList());
        cora.findViewById(R.id.option).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        BaseScreens.waitUntil(() -> screen.getString(success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, members.getAdapter().getCount());
    }

    /** Group 601's members, opened by their link, once that many members are listed. */
    private static GroupMembersActivity openMembers(int count) throws Exception {
        GroupMembersActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601/members"),
                GroupMembersActivity.class);
        BaseScreens.waitUntil(() -> screen.findViewById(R.id.list_view) != null);
        StickyListHeadersListView members = screen.findViewById(R.id.list_view);
        BaseScreens.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == count);
        return screen;
    }
}
