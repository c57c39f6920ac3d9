/*
 * Binds one business id to one connection id and runs requests through the CommandHandler that
 * CommandProvider maps to that business id. It tracks requests in flight so cancelAll can cancel
 * them; SessionManager creates and reuses one per pair.
 */
package app.session;

import android.content.Context;

import wifi.util.Logger;

import app.launcher.CommandContext;
import app.launcher.CommandHandler;
import command.CommandProvider;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

import java.util.ArrayList;

public class BusinessRequest {

    public final String TAG = BusinessRequest.class.getName();
    public Context context;
    public int businessId;
    /**
     * Holds the connection id; SessionManager matches it against a departing Owner's id.
     */
    public int connectionType;
    public ArrayList<CommandContext> requests;

    //存在连接关系的business request对象
    public BusinessRequest(Context context, int businessId, int cType) {
        this.context = context;
        this.businessId = businessId;
        this.connectionType = cType;
        requests = new ArrayList<>();
    }

    public void sendRequest(PacketReader request, PacketWriter response) {
        // This local shadows the Context field, but getProvider still reads the field.
        CommandContext context = new CommandContext(request, response, this);

        CommandHandler provider = getProvider();
        if (provider != null) {
            // handle runs synchronously, so a request is listed only while it runs; if handle
            // throws, the remove is skipped and the entry stays.
            requests.add(context);
            provider.handle(context);
            requests.remove(context);
        } else {
            Logger.error(TAG, "provider is null, businessId:" + businessId);
        }
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public CommandHandler getProvider() {
        // Looked up on every call rather than cached.
        return CommandProvider.getInstance(context).getHandler(businessId);
    }

    public void cancelAll() {
        try {
            // An exception from one cancel stops the remaining ones and is only logged.
            for (int i = 0; i < requests.size(); i++) {
                CommandContext req = requests.get(i);
                if (req != null) {
                    req.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }
}
