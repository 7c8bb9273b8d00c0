package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PayloadRequest  {
    public abstract String getName();

    public abstract Input<?> getInput();
    public abstract Transformer<?, byte[]> getTransformer();
 public   abstract Payload getPayload();
    public abstract Store getStore();
    public byte[] encodeBytes() {
        // The raw cast drops the wildcards, so the compiler no longer checks that the input's
        // value type matches what the transformer accepts.
        return (byte[]) ((Transformer) getTransformer()).apply(getInput().getValue());
    }
    public static Builder builder() {
        return new AutoValue_PayloadRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setName(String name);
        public abstract Builder setInput(Input<?> input);
        public abstract Builder setTransformer(Transformer<?, byte[]> transformer);
     public    abstract Builder setPayload(Payload payload);
        public abstract Builder setStore(Store store);

        public abstract PayloadRequest build();

    }
}
