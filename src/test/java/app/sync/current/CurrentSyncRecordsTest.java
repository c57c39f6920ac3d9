package app.sync.current;

import org.junit.Test;

import java.util.Arrays;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.sms.SmsProtocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Each contact-sync record reads back, field by field, what the PC writes with the packet writer. */
public class CurrentSyncRecordsTest {

    private static PacketReader wire(PacketWriter w) {
        return new PacketReader(w.toBytes());
    }

    /** The change header: change state, id, revision. */
    private static PacketWriter head() {
        return new PacketWriter().writeInt(2).writeInt(41).writeInt(7);
    }

    private static void assertHeader(ContactEntry e, EntryType type) {
        assertEquals(Arrays.asList(ChangeType.Edited, 41, 7, type), Arrays.asList(e.changeState, e.id, e.revision, e.fieldType));
    }

    @Test
    public void account() {
        AccountInfo in = new AccountInfo(), out = new AccountInfo();
        in.setUserName("ann");
        in.setDomain("example.org");
        PacketWriter w = new PacketWriter();
        in.writeTo(w);
        PacketReader r = wire(w);
        assertEquals(EntryType.Account, EntryType.fromCode(r.readInt()));
        out.readFrom(r);
        assertEquals(Arrays.asList("ann", "example.org"), Arrays.asList(out.getUserName(), out.getDomain()));
    }

    @Test
    public void contactRecordReadsExtraOnlyWithTheErrorFlag() {
        PacketWriter w = new PacketWriter().writeInt(3).writeString("k").writeString("v").writeString("n").writeBoolean(true);
        ContactRecord plain = new ContactRecord(), error = new ContactRecord();
        plain.readFrom(wire(w), null);
        error.readFrom(wire(w.writeString("x")), SmsProtocol.ErrorFlag.ERRORWHITID);
        assertEquals(Arrays.asList(3, "k", "v", "n", true, ""), Arrays.asList(plain.id, plain.key, plain.value, plain.note, plain.flag, plain.extra));
        assertEquals("x", error.getExtra());
    }

    @Test
    public void summary() {
        ContactSummary s = new ContactSummary();
        s.readFrom(wire(new PacketWriter().writeInt(9).writeString("Dr").writeString("Ann").writeString("Lee").writeString("Jr")));
        assertEquals(Arrays.asList(9, "Dr", "Ann", "Lee", "Jr"), Arrays.asList(s.id, s.prefix, s.firstName, s.lastName, s.suffix));
    }

    @Test
    public void email() {
        EmailEntry e = new EmailEntry();
        e.readFrom(wire(head().writeString("a@example.org").writeString("work").writeString("2")));
        assertHeader(e, EntryType.Email);
        assertEquals(Arrays.asList("a@example.org", "work", "2"), Arrays.asList(e.address, e.label, e.type));
    }

    @Test
    public void groupMembership() {
        GroupMembershipEntry e = new GroupMembershipEntry();
        e.readFrom(wire(head().writeInt(3)));
        assertHeader(e, EntryType.GroupMembership);
        assertEquals(3, (int) e.getRank());
    }

    @Test
    public void im() {
        IMEntry e = new IMEntry();
        e.readFrom(wire(head().writeString("ann").writeString("xmpp").writeString("home")));
        assertHeader(e, EntryType.IM);
        assertEquals(Arrays.asList("ann", "xmpp", "home"), Arrays.asList(e.handle, e.service, e.network));
    }

    @Test
    public void name() {
        NameEntry e = new NameEntry();
        e.readFrom(wire(head().writeString("Ann").writeString("B").writeString("Lee").writeString("Jr")));
        assertHeader(e, EntryType.Name);
        assertEquals(Arrays.asList("Ann", "B", "Lee", "Jr"), Arrays.asList(e.givenName, e.middleName, e.familyName, e.suffix));
    }

    @Test
    public void note() {
        NoteEntry e = new NoteEntry();
        e.readFrom(wire(head().writeString("call back")));
        assertHeader(e, EntryType.Note);
        assertEquals("call back", e.getText());
    }

    @Test
    public void organization() {
        OrganizationEntry e = new OrganizationEntry();
        e.readFrom(wire(head().writeString("Acme").writeString("CTO").writeString("R&D").writeString("runs it")));
        assertHeader(e, EntryType.Organization);
        assertEquals(Arrays.asList("Acme", "CTO", "R&D", "runs it"), Arrays.asList(e.company, e.title, e.department, e.jobDescription));
    }

    @Test
    public void phone() {
        PhoneEntry e = new PhoneEntry();
        e.readFrom(wire(head().writeString("555-0100").writeString("mobile").writeString("2")));
        assertHeader(e, EntryType.Phone);
        assertEquals(Arrays.asList("555-0100", "mobile", "2"), Arrays.asList(e.number, e.label, e.kind));
    }

    @Test
    public void photoWithAndWithoutImage() {
        PhotoEntry e = new PhotoEntry(), none = new PhotoEntry();
        e.readFrom(wire(head().writeInt(3).writeBytes(new byte[]{1, 2, 3})));
        none.readFrom(wire(head().writeInt(0)));
        assertHeader(e, EntryType.Photo);
        assertArrayEquals(new byte[]{1, 2, 3}, e.getPhoto());
        assertEquals(null, none.getPhoto());
    }

    @Test
    public void syncHeader() {
        SyncHeader h = new SyncHeader();
        h.readFrom(wire(new PacketWriter().writeInt(4).writeString("contacts").writeLong(1L << 33).writeInt(12).writeLong(1700000000000L)));
        assertEquals(Arrays.asList(4, "contacts", 1L << 33, 12, 1700000000000L), Arrays.asList(h.type, h.label, h.size, h.count, h.timestamp));
    }
}
