package app.sync.current;

/**
 * One text message as the inbox stores it; type 1 is a received message.
 */
public class SmsRecord {
    public String address = "";
    public String body = "";
    public long date = 0;
    public boolean read = false;
    public int type = 1;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setType(int type) {
        this.type = type;
    }
}
