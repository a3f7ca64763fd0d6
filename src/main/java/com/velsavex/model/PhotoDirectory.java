/*
 * Models a photo folder with an id, name, cover path, date added and a list of Photo entries;
 * addPhoto and setPhotos keep only entries whose path names an existing file. Equality needs both
 * directories to have a non-empty id and then compares id and name, and hashCode is built from the
 * same two fields.
 */
package com.velsavex.model;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
	private String id;
	private String name;
	private String coverPath;
	private long dateAdded;
	private List<Photo> photos;

	/**
	 * Returns false for null or blank paths and when the File check throws, so callers treat any
	 * failure as a missing file.
	 */
	private static boolean fileIsExists(String path) {
		if (path == null || path.trim().length() <= 0) {
			return false;
		}
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public PhotoDirectory() {
		photos = new ArrayList<>();
	}

	public void addPhoto(int imageId, String path) {
		if (fileIsExists(path)) {
			photos.add(new Photo(imageId, path));
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof PhotoDirectory)) {
			return false;
		} else {
			PhotoDirectory directory = (PhotoDirectory) o;
			// Directories without an id match only themselves as the same instance, never an
			// instance with equal fields.
			final boolean hasId = !TextUtils.isEmpty(id);
			final boolean bucketHasId = !TextUtils.isEmpty(directory.id);
			if (hasId && bucketHasId) {
				return TextUtils.equals(id, directory.id) && TextUtils.equals(name, directory.name);
			}
		}
		return false;

	}

	public String getCoverPath() {
		return coverPath;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getPhotoPaths() {
		List<String> result = new ArrayList<>(photos.size());
		for (Photo photo : photos) {
			result.add(photo.getPath());
		}
		return result;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	@Override
	public int hashCode() {
		if (TextUtils.isEmpty(id)) {
			// Hashing only the name here stays consistent with equals, because id-less directories
			// are never equal to another instance.
			return TextUtils.isEmpty(name) ? 0 : name.hashCode();
		} else {
			int result = id.hashCode();
			if (TextUtils.isEmpty(name)) {
				return result;
			} else {
				result = 31 * result + name.hashCode();
				return result;
			}
		}
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotos(List<Photo> photos) {
		if (photos == null || photos.isEmpty()) {
			this.photos.clear();
			return;
		}
		// Drops null entries and photos whose file no longer exists, in place
		int count = photos.size();
		int index = 0;
		// The loop runs count times but reads at index, which advances only past kept entries, so
		// removals skip nothing. Example: for a, missing, b the missing entry at index 1 is
		// removed, then b is checked at index 1.
		for (int i = 0; i < count; i++) {
			Photo photo = photos.get(index);
			if (photo == null || !fileIsExists(photo.getPath())) {
				photos.remove(index);
			} else {
				index++;
			}
		}
		// The caller's list, now filtered in place, becomes this directory's list, so later
		// changes to it show here.
		this.photos = photos;
	}
}
