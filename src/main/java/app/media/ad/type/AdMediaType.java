package app.media.ad.type;

/** The kind of express ad an ad view asks for. */
public enum AdMediaType {
    VIDEO,
    IMAGE
}
