/*
 * Group membership field of a contact. After the shared header, readFrom reads only a rank int.
 * groupId and memberId stay at zero until their setters assign them.
 */
package app.sync.current;

import app.protocol.PacketReader;

public class GroupMembershipEntry extends ContactEntry {
    public Integer groupId;
    public Integer rank;
    public Integer memberId;

    public GroupMembershipEntry() {
        super();
        setFieldType(EntryType.GroupMembership);
        memberId = 0;
        groupId = 0;
        rank = 0;
    }

    // Uses its own id field instead of the one filled by readHeader
    @Override
    public void setId(Integer id) {
        memberId = id;
    }

    @Override
    public Integer getId() {
        // Returns memberId, which readFrom never touches, so it reads zero until setId is called.
        return memberId;
    }

    public void setGroupId(Integer gid) {
        groupId = gid;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getGroupId() {
        return groupId;
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        rank = reader.readInt();
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
