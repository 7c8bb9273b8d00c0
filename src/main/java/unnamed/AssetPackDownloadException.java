package unnamed;

public class AssetPackDownloadException extends PackTaskException {
    public final int errorCode;

    public AssetPackDownloadException(int errorCode) {
        // The message is built before the check because the superclass call must come first. A
        // code of 0 still throws.
        super(String.format("Asset Pack Download Error(%d): %s", Integer.valueOf(errorCode), ErrorMessages.forCode(errorCode)));
        if (errorCode == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
        this.errorCode = errorCode;
    }
}
