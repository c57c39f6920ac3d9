package app.playlist;

/**
 * The playlist session a request belongs to (RequestHandler keeps one).
 */
public class PlaylistSession {
}
