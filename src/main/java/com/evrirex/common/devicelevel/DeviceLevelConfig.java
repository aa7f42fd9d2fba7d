package com.evrirex.common.devicelevel;

import java.util.List;

/**
 * Cloud config "device_level": scoring bands for CPU frequency (MHz), total memory (MB), SDK
 * version and VM memory class (MB), and the bands that map the summed score to a level.
 * Field names follow the JSON keys.
 */
public class DeviceLevelConfig {

    private String version;
    private List<StoreConfig> cpuinfo_max_freq_config;
    private List<StoreConfig> total_memory_config;
    private List<StoreConfig> sdk_version_config;
    private List<StoreConfig> vm_memory_config;
    private List<LevelConfig> level_config;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<StoreConfig> getCpuinfo_max_freq_config() {
        return cpuinfo_max_freq_config;
    }

    public void setCpuinfo_max_freq_config(List<StoreConfig> cpuinfo_max_freq_config) {
        this.cpuinfo_max_freq_config = cpuinfo_max_freq_config;
    }

    public List<StoreConfig> getTotal_memory_config() {
        return total_memory_config;
    }

    public void setTotal_memory_config(List<StoreConfig> total_memory_config) {
        this.total_memory_config = total_memory_config;
    }

    public List<StoreConfig> getSdk_version_config() {
        return sdk_version_config;
    }

    public void setSdk_version_config(List<StoreConfig> sdk_version_config) {
        this.sdk_version_config = sdk_version_config;
    }

    public List<StoreConfig> getVm_memory_config() {
        return vm_memory_config;
    }

    public void setVm_memory_config(List<StoreConfig> vm_memory_config) {
        this.vm_memory_config = vm_memory_config;
    }

    public List<LevelConfig> getLevel_config() {
        return level_config;
    }

    public void setLevel_config(List<LevelConfig> level_config) {
        this.level_config = level_config;
    }
}
