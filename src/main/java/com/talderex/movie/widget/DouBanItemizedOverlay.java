/*
 * Map overlay of balloon-tappable markers kept in a list, where each marker's position in the list
 * is also its index into the attached Cinemas data. addOverlay appends a marker and calls populate
 * so the base class sees the new size. Tapping a balloon opens CinemaDetailActivity with the
 * cinema at that index.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.app.CinemaDetailActivity;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class DouBanItemizedOverlay extends BalloonItemizedOverlay<OverlayItem>{

	private Cinemas cinemas;
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context context;
	
	public DouBanItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenter(defaultMarker), mapView);
		context = mapView.getContext();
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
	    populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}
	
	@Override
	public int size() {
		return m_overlays.size();
	}
	
	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		// Relies on markers being added in the same order as cinemas.cinemas, so the tapped index
		// matches the right cinema.
		if(cinemas!=null && cinemas.cinemas.get(index)!=null){
			Intent intent = new Intent();
			intent.setClass(context, CinemaDetailActivity.class);
			intent.putExtra("cinema",cinemas.cinemas.get(index));
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	public void setCinemas(Cinemas cinemas) {
		this.cinemas = cinemas;
	}

	public Cinemas getCinemas() {
		return cinemas;
	}
	
	/**
	 * Taps the given item (or the first one if it is not found) and sets the focus to it
	 * @param item -- item to focus
	 */
	@Override
	public void setFocus(OverlayItem item)
	{
		// Compares by reference; an item not in the list, including null, falls back to index 0
		// and taps the first marker.
		int index=0;
		for(int i=0;i<m_overlays.size();i++){
			if(m_overlays.get(i)==item){
				index=i;
				break;
			}
		}
		onTap(index);
		super.setFocus(item);
	}

}
