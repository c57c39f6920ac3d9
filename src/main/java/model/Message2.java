/*
 * Base for packable messages that stores the type code reported by getTypeCode. The no-argument
 * constructor leaves the code null until setCode is called.
 */
package model;

import app.protocol.Packable;

public abstract class Message2 implements Packable {
    public Integer code;

    public Message2() {
    	super();
    }

    public Message2(Integer messageCode) {
    	super();
        code = messageCode;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public Integer getTypeCode() {
        return code;
    }
}
