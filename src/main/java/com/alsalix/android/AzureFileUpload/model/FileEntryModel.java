/*
 * Stores one upload record per row through ActiveAndroid: the target file, container, blob name
 * and SAS URL, plus block progress fields such as the block id, its Base64 form, the file pointer
 * and the current block size. The static queries read these rows back, either the pending ones by
 * the isBlockBlobSync flag, or one row or a row count by file name. The accessors only read and
 * write the public column fields.
 */
package com.alsalix.android.AzureFileUpload.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The table and column names here are the ones the raw where clauses below use, so renaming a
 * column name breaks those queries.
 */
@Table(name = "FileEntryModel")
public class FileEntryModel extends Model {

    @Column(name = "fileName")
    public String fileName;
    @Column(name = "containerName")
    public String containerName;
    @Column(name = "type")
    public String type;
    @Column(name = "typeId")
    public String typeId;
    @Column(name = "blockId")
    public int blockId;
    @Column(name = "filePointer")
    public int filePointer;
    @Column(name = "currentBlockSize")
    public int currentBlockSize;
    @Column(name = "base64BlockId")
    public String base64BlockId;
    @Column(name = "fileAbsolutePath")
    public String fileAbsolutePath;
    @Column(name = "sasUrl")
    public String sasUrl;
    /**
     * ActiveAndroid stores this boolean as an integer, which is why getAll compares it with 0.
     */
    @Column(name = "isBlockBlobSync")
    public boolean isBlockBlobSync;
    @Column(name = "blobName")
    public String blobName;

    /**
     * ActiveAndroid needs this no-argument constructor to build instances when it loads rows.
     */
    public FileEntryModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBlobName() {
        return blobName;
    }

    public void setBlobName(String blobName) {
        this.blobName = blobName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public int getFilePointer() {
        return filePointer;
    }

    public void setFilePointer(int filePointer) {
        this.filePointer = filePointer;
    }

    public String getBase64BlockId() {
        return base64BlockId;
    }

    public void setBase64BlockId(String base64BlockId) {
        this.base64BlockId = base64BlockId;
    }

    public int getCurrentBlockSize() {
        return currentBlockSize;
    }

    public void setCurrentBlockSize(int currentBlockSize) {
        this.currentBlockSize = currentBlockSize;
    }

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public void setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
    }

    public String getSasUrl() {
        return sasUrl;
    }

    public void setSasUrl(String sasUrl) {
        this.sasUrl = sasUrl;
    }

    public boolean isBlockBlobSync() {
        return isBlockBlobSync;
    }

    public void setBlockBlobSync(boolean blockBlobSync) {
        isBlockBlobSync = blockBlobSync;
    }

    /**
     * Returns every row whose isBlockBlobSync is false, stored as 0, whatever its file name; the
     * list is empty when none match.
     */
    public static List<FileEntryModel> getAll() {
        return new Select().from(FileEntryModel.class)
                .where("isBlockBlobSync=0").execute();
    }

    /**
     * When several rows share the same file name, executeSingle returns just one of them, with no
     * ordering given.
     */
    public static FileEntryModel getModelByFileName(String fileName) {
        return new Select().from(FileEntryModel.class)
                .where("fileName = ?", fileName)
                .executeSingle();
    }

    /**
     * Counts rows with this file name, not bytes; for example, three saved rows for one file give
     * 3.
     */
    public static int countBlockSizeByFileName(String fileName) {
        int count = new Select().from(FileEntryModel.class)
                .where("fileName = ?", fileName)
                .count();
        return count;
    }


}
