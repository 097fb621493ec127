/*
 * Builds a fixed-width text out of a set number of equal-length records, each held as one block of
 * a shared char array that starts out filled with spaces. Callers place each field with insert,
 * giving a 1-based offset and a width inside a record. The value is cut to the width and, for the
 * right alignments, padded. buildString then joins the records with newlines, and buildFile writes
 * that text into a kfm-files folder under the temp directory and returns the file's URL.
 */
package com.pririto.renrotix;

import com.pririto.renrotix.type.Alignment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Logger;

public class KFMBuilder {

  /**
   * Holds all records back to back: record i occupies indexes singleSize*i up to
   * singleSize*(i+1)-1.
   */
  private final char[] model;
  private final int entryCount;
  private final int singleSize;
  private final Logger logger = Logger.getLogger(KFMBuilder.class.getName());

  private final File kfmDir = new File(System.getProperty("java.io.tmpdir"), "kfm-files");

  public KFMBuilder(int size, int entryCount) {
    this.model = new char[size * entryCount];

    Arrays.fill(this.model, ' ');
    this.entryCount = entryCount;
    this.singleSize = size;
  }


  /**
   * Offsets are 1-based, so offset 40 with length 4 in record 2 of size 908 writes indexes 1855 to
   * 1858 (908*2+40-1 = 1855). Chars of the field that the value does not cover keep their earlier
   * content, which is spaces if nothing was written there.
   */
  public void insert(int entryIndex, int offset, int length, String value, Alignment alignment) {
    int entryOffset = (this.singleSize * entryIndex) + offset;

    if (entryIndex >= this.entryCount) {
      throw new IllegalArgumentException("EntryIndex greater than entryCount");
    }

    if (length < value.length()) {
      logger.warning(String.format("Value %s have more signs than maximum %d", value, length));
      value = value.substring(0, length);
    }

    // With offset 1 and length 908 in a 908-char record the sum is exactly 908 and is accepted;
    // any field ending past the record is rejected.
    if ((offset - 1) + length > this.singleSize) {
      throw new IllegalArgumentException("Offset out of bounds");
    }

    if (alignment.equals(Alignment.RIGHT) && value.length() < length) {
      value = String.format("%" + length + "s", value);
    }

    if (alignment.equals(Alignment.RIGHT_WITH_LEADING_ZEROS)) {
      // Pads to the width with spaces and then turns every space into '0', so "7" in width 4
      // becomes "0007"; spaces inside the value become zeros as well.
      value = String.format("%" + length + "s", value).replace(' ', '0');
    }

    System.arraycopy(value.toCharArray(), 0, this.model, entryOffset - 1, value.length());
  }

  public void insert(int entryIndex, int offset, int length, String value) {
    this.insert(entryIndex, offset, length, value, Alignment.LEFT);
  }

  public String buildString() {
    StringBuilder result = new StringBuilder();

    // Each step copies one record; the newline goes only between records, so the text has no
    // trailing newline.
    for (var i = 0; i < this.model.length; i += this.singleSize) {
      result.append(new String(this.model, i, this.singleSize));
      if (i + this.singleSize < this.model.length) {
        result.append("\n");
      }
    }

    return result.toString();
  }

  public URL buildFile(String filepath) {
    if (!kfmDir.exists()) {
      kfmDir.mkdir();
    }
    File file = new File(kfmDir, filepath);

    // try-with-resources closes the writer before the URL is returned; a write failure surfaces as
    // an unchecked RuntimeException.
    try (FileWriter fileWriter = new FileWriter(file)) {
      fileWriter.write(this.buildString());
      return file.toURI().toURL();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
