package imaging;

/** Takes a measured height (the share sheet's height, which its drag compares with). */
public interface ImageTarget {
    void setHeight(float height);
}
