package shop;

/**
 * The shop repository that support's SupportArticleFragment_Factory takes and hands to the
 * fragment; its callers use no member of it.
 */
public class ShopRepository {
}
