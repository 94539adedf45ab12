/*
 * Shows one meal picture as a pager page: it reads the position from the fragment arguments, looks
 * that meal up in the shared userModel.arrayMeals list and has Picasso load the meal's "Image"
 * path into the page's ImageView, with the preloader drawable shown until it arrives.
 */
package com.pelretia.fragmes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsaren.pelretia.PelretiaAppDelegate;
import com.dalsaren.pelretia.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the main-course pager: the picture of the meal at argument "pos" of
 * userModel.arrayMeals.
 */
public class MealsFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_meals, container, false);
		ImageView mealImage = (ImageView) rootView.findViewById(R.id.imgMeal);
		// Without arguments the page falls back to the first meal, position 0.
		int pos = getArguments() == null ? 0 : getArguments().getInt("pos");
		// A position past the list's end loads nothing; for example, pos 3 with three meals keeps
		// the layout's own image.
		if (pos < PelretiaAppDelegate.userModel.arrayMeals.size()) {
			try {
				JSONObject meal = PelretiaAppDelegate.userModel.arrayMeals.get(pos);
				String imageUrl = "http://203.0.113.10/services/" + meal.getString("Image");
				// The "Image" path may hold backslashes; they are turned into slashes so the URL
				// path is usable.
				imageUrl = imageUrl.replace("\\", "/");
				Picasso.with(PelretiaAppDelegate.userModel.appDelegateContexts).load(imageUrl)
						.placeholder(R.drawable.preloader_img).into(mealImage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rootView;
	}
}
