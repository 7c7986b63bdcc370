package com.fenvonex.calvalio.customer.ui.adapter;

/**
 * Named by ProcessAllListActivity only as the type of a field it never sets or reads (its banner
 * pages come from BannerView's own adapter), so it has no members.
 */
public class ImageAdapter {
}
