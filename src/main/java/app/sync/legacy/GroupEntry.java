/*
 * Group field carrying one group id int after the shared header, tagged with the GroupMembership
 * entry type.
 */
package app.sync.legacy;

import app.protocol.PacketReader;
import app.sync.current.EntryType;

public class GroupEntry extends ContactEntry {
    public Integer groupId = 0;

    public GroupEntry() {
        super();
        setFieldType(EntryType.GroupMembership);
    }

    @Override
    public void readFrom(PacketReader reader) {
        readHeader(reader);
        groupId = reader.readInt();
    }

    public void setGroupId(Integer gid) {
        groupId = gid;
    }

    public Integer getGroupId() {
        return groupId;
    }
}
