package app.sync.legacy;

import org.junit.Test;

import java.util.Arrays;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.sms.SmsProtocol;
import app.sync.current.EntryType;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The legacy contact-sync records read back, field by field, what the packet writer wrote. */
public class LegacySyncRecordsTest {

    private static PacketReader wire(PacketWriter w) {
        return new PacketReader(w.toBytes());
    }

    private static PacketWriter head() {
        return new PacketWriter().writeInt(1).writeInt(41).writeInt(7);
    }

    private static void assertHeader(ContactEntry e, EntryType type) {
        assertEquals(Arrays.asList(ChangeType.Added, 41, 7, type), Arrays.asList(e.changeState, e.id, e.revision, e.fieldType));
    }

    @Test
    public void contactRecordReadsExtraOnlyWithTheErrorFlag() {
        PacketWriter w = new PacketWriter().writeInt(3).writeString("k").writeString("v").writeBoolean(true).writeString("n");
        ContactRecord plain = new ContactRecord(), error = new ContactRecord();
        plain.readFrom(wire(w), null);
        error.readFrom(wire(w.writeString("x")), SmsProtocol.ErrorFlag.ERRORWHITID);
        assertEquals(Arrays.asList(3, "k", "v", true, "n", ""), Arrays.asList(plain.id, plain.key, plain.value, plain.flag, plain.note, plain.extra));
        assertEquals("x", error.getExtra());
    }

    @Test
    public void email() {
        EmailEntry e = new EmailEntry();
        e.readFrom(wire(head().writeInt(2).writeString("a@example.org").writeString("work")));
        assertHeader(e, EntryType.Email);
        assertEquals(Arrays.asList(2, "a@example.org", "work"), Arrays.asList(e.kind, e.address, e.label));
    }

    @Test
    public void group() {
        GroupEntry e = new GroupEntry();
        e.readFrom(wire(head().writeInt(6)));
        assertHeader(e, EntryType.GroupMembership);
        assertEquals(6, (int) e.getGroupId());
    }

    @Test
    public void im() {
        IMEntry e = new IMEntry();
        e.readFrom(wire(head().writeString("ann").writeString("xmpp").writeString("home")));
        assertHeader(e, EntryType.IM);
        assertEquals(Arrays.asList("ann", "xmpp", "home"), Arrays.asList(e.handle, e.service, e.network));
    }

    @Test
    public void nameRecord() {
        NameRecord r = new NameRecord();
        r.readFrom(wire(new PacketWriter().writeInt(5).writeString("Ann").writeString("Lee")));
        assertEquals(Arrays.asList(5, "Ann", "Lee"), Arrays.asList(r.sortKey, r.givenName, r.familyName));
    }

    @Test
    public void organization() {
        OrganizationEntry e = new OrganizationEntry();
        e.readFrom(wire(head().writeInt(2).writeString("CTO").writeString("R&D").writeString("Acme")));
        assertHeader(e, EntryType.Organization);
        assertEquals(Arrays.asList(2, "CTO", "R&D", "Acme"), Arrays.asList(e.kind, e.title, e.department, e.company));
    }

    @Test
    public void phone() {
        PhoneEntry e = new PhoneEntry();
        e.readFrom(wire(head().writeInt(2).writeString("555-0100").writeString("mobile")));
        assertHeader(e, EntryType.Phone);
        assertEquals(Arrays.asList(2, "555-0100", "mobile"), Arrays.asList(e.kind, e.number, e.label));
    }

    @Test
    public void photo() {
        PhotoEntry e = new PhotoEntry();
        e.readFrom(wire(head().writeInt(2).writeBytes(new byte[]{8, 9})));
        assertHeader(e, EntryType.Photo);
        assertArrayEquals(new byte[]{8, 9}, e.getPhoto());
    }

    @Test
    public void postalAddress() {
        PostalAddressEntry e = new PostalAddressEntry();
        e.readFrom(wire(head().writeInt(3).writeString("home").writeString("1 Main St")));
        assertHeader(e, EntryType.PostalAddress);
        assertEquals(Arrays.asList(3, "home", "1 Main St"), Arrays.asList(e.kind, e.label, e.address));
    }

    @Test
    public void syncHeader() {
        SyncHeader h = new SyncHeader();
        h.readFrom(wire(new PacketWriter().writeInt(4).writeString("contacts").writeLong(1L << 33).writeInt(12).writeLong(1700000000000L)));
        assertEquals(Arrays.asList(4, "contacts", 1L << 33, 12, 1700000000000L), Arrays.asList(h.type, h.label, h.size, h.count, h.timestamp));
    }

    @Test
    public void syncSettingsRoundTrip() {
        SyncSettings in = new SyncSettings(), out = new SyncSettings();
        in.setVersion(3);
        in.setMode(2);
        in.setAccountName("ann");
        in.setLastSync(1700000000000L);
        in.setScope(4);
        in.setAccountType("local");
        in.setEnabled(false);
        PacketWriter w = new PacketWriter();
        in.writeTo(w);
        out.readFrom(wire(w));
        assertEquals(Arrays.asList(3, 2, "ann", 1700000000000L, 4, "local", false),
                Arrays.asList(out.version, out.mode, out.accountName, out.lastSync, out.scope, out.accountType, out.enabled));
    }
}
