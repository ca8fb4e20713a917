/*
 * Keeps a registry of monitored application servers and their devices, turns the readings they
 * report into stored display strings, and publishes ServerExceededEvent notifications when a
 * server stops reporting or a reading crosses a level. A server calls reportServerInfo to register
 * its devices, getServerSubscribeInfo to learn which indexes and thresholds to send, and
 * reportServerStatus to push readings, and each of these refreshes its last report time.
 * reportServerStatus first runs handleExceedStatus for index alerts, then fills in missing values
 * in handleReportData and saves device statuses. A scheduled check runs once per second and
 * compares each server's silence against three timeout levels read from the config service. The
 * per-level intervals of those levels also throttle repeated index alerts, and thresholds come
 * from the config service first and fall back to injected properties.
 */
package com.melnelor.dasc.actuator.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.HealthConfigSvc;
import com.melnelor.dasc.actuator.api.HealthDeviceDmn;
import com.melnelor.dasc.actuator.api.HealthDeviceStatusDmn;
import com.melnelor.dasc.actuator.api.HealthServerDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceStatusEntity;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.DeviceSubscribeInfoDTO;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthDevice;
import com.melnelor.dasc.health.api.ServerInfo;
import com.melnelor.dasc.health.api.ServerInfoDTO;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleNetCardInfo;
import com.melnelor.dasc.health.api.SimpleServerDTO;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class HealthConfigSvcImpl implements HealthConfigSvc {
    /**
     * Registers or refreshes a server by its identity and upserts one device row per reported
     * device, keyed by server guid plus device name. A blank identity makes the call a no-op.
     * Existing rows are updated in place, so a device reported again under the same name keeps one
     * row with the latest description, type and index names.
     */
    @Override
    public void reportServerInfo(ServerInfo serverInfo) {
        //服务标识为空则不处理
        String id = serverInfo.getIdentity();
        if (StringUtils.isNotBlank(id)) {
            //根据服务标识查询该服务是否已被注册过，如果没有查询到实体对象则实例化一个实体对象
            HealthServerEntity healthServerEntity = healthServerDmn.getByGuid(id);
            // On an existing row only the report time and network info change here, so other
            // stored fields such as the alias survive a re-registration.
            if (Objects.isNull(healthServerEntity)) {
                healthServerEntity = new HealthServerEntity();
                healthServerEntity.setGuid(id);
            }
            healthServerEntity.setLastReportTime(new Date());
            Collection<SimpleNetCardInfo> netcardInfo = serverInfo.getNetCardInfo();
            // Network card info is only overwritten when reported; a null collection keeps
            // whatever JSON was stored before.
            if (netcardInfo != null) {
                healthServerEntity.setNetworkInfo(JSON.toJSONString(netcardInfo));
            }
            //存储实体对象
            healthServerDmn.save(healthServerEntity);
            //获取该服务对应的设备信息
            Collection<HealthDevice> availableIndexes = serverInfo.getAvailableIndexes();
            //遍历服务对应的设备信息
            for (HealthDevice healthDevice : availableIndexes) {
                //根据设备名称在该服务中查询该设备信息，未查询到则初始化一个实体对象
                HealthDeviceEntity healthDeviceEntity = healthDeviceDmn.findByServerGuidAndName(id, healthDevice.getName());
                // A new device gets the server guid here; an existing row found by server guid and
                // name already carries it.
                if (Objects.isNull(healthDeviceEntity)) {
                    healthDeviceEntity = new HealthDeviceEntity();
                    healthDeviceEntity.setServerGuid(healthServerEntity.getGuid());
                }
                healthDeviceEntity.setName(healthDevice.getName());
                healthDeviceEntity.setDesc(healthDevice.getDesc());
                // The type is stored as its value, and DeviceType.getInstance turns it back into
                // the enum when statuses, subscriptions and DTOs are built.
                healthDeviceEntity.setType(healthDevice.getType().getValue());
                // Index names are stored as a JSON array string; getIndexNames parses it back both
                // for subscriptions and for deciding which indexes may raise alerts.
                healthDeviceEntity.setIndexNames(JSON.toJSONString(healthDevice.getIndexNames()));
                //保存设备信息实体对象
                healthDeviceDmn.save(healthDeviceEntity);
            }
        }

    }

    /**
     * Turns a batch of readings into stored status strings for the server's registered devices.
     * The keep-alive and threshold alerts are handled before the empty check, so an empty batch
     * still counts as a keep-alive. Devices and existing statuses are loaded once up front and
     * matched in memory, and all changed statuses are saved with one call at the end.
     */
    @Override
    public void reportServerStatus(Collection<? extends HealthData> healthDatas, String serverGuid) {
        reportAlive(serverGuid);
        //处理汇报数据中的超出阈值情况
        handleExceedStatus(healthDatas, serverGuid);
        //数据为空，则不做后续操作
        if (CollectionUtils.isEmpty(healthDatas)) return;
        //根据服务唯一标识去查询设备详情列表
        List<HealthDeviceEntity> healthDeviceEntitys = healthDeviceDmn.findByServerGuid(serverGuid);
        //取出实体对象列表中的设备唯一标识
        List<String> deviceGuids = healthDeviceEntitys.stream().map(GUIDBaseEntity::getGuid).collect(Collectors.toList());
        //根据设备唯一标识查询该服务下的设备状态
        List<HealthDeviceStatusEntity> deviceStatuses = healthDeviceStatusDmn.findByDeviceGuids(deviceGuids);
        //待更新的设备状态列表
        List<HealthDeviceStatusEntity> updatedDeviceStatuses = new ArrayList<>();
        // Null readings and readings without indexes are skipped. The rest are matched to devices
        // by exact, case-sensitive name, so a reading for a name that reportServerInfo never
        // registered on this server is ignored.
        healthDatas
                .stream()
                .filter(Objects::nonNull)
                .filter(healthData -> CollectionUtils.isNotEmpty(healthData.getIndexes()))
                .forEach(healthData -> {
                    //按名称从设备详情中查找该设备
                    Optional<HealthDeviceEntity> deviceOp = BeanUtil.filter(healthDeviceEntitys,
                            entity -> StringUtils.equals(entity.getName(), healthData.getName()));
                    //如果存在设备详情
                    if (deviceOp.isPresent()) {
                        //获取该设备信息
                        HealthDeviceEntity device = deviceOp.get();
                        //从设备状态中查询该设备
                        Optional<HealthDeviceStatusEntity> statusOp = BeanUtil.filter(deviceStatuses,
                                statusEntity -> StringUtils.equals(device.getGuid(), statusEntity.getDeviceGuid()));
                        //如果没有设备状态信息，则新建一个设备状态信息
                        HealthDeviceStatusEntity status = statusOp.isPresent() ? statusOp.get() :
                                createNewDeviceStatus(device, healthData);
                        //根据不同设备中下的状态指标，设置设备状态的值
                        DascHealthIndex dascIndex = new DascHealthIndex();
                        // Index names other than max, usage, used, free and thruput are ignored,
                        // and thruput is stored as the used value. If a name appears twice in one
                        // reading, the later index overwrites the earlier one.
                        healthData.getIndexes().stream().forEach(index -> {
                            switch (index.getName()) {
                                case "max":
                                    dascIndex.max.value = index.getValue();
                                    dascIndex.max.unit = index.getUnit();
                                    break;
                                case "usage":
                                    dascIndex.usage.value = index.getValue();
                                    dascIndex.usage.unit = index.getUnit();
                                    break;
                                case "used":
                                    dascIndex.used.value = index.getValue();
                                    dascIndex.used.unit = index.getUnit();
                                    break;
                                case "free":
                                    dascIndex.free.value = index.getValue();
                                    dascIndex.free.unit = index.getUnit();
                                    break;
                                case "thruput":
                                    dascIndex.used.value = index.getValue();
                                    dascIndex.used.unit = index.getUnit();
                                    break;
                                default:
                                    break;
                            }
                        });
                        // Only statuses whose values were derived successfully are collected. A
                        // matched device with unusable data keeps its stored status.
                        //状态计算成功则加入待保存列表
                        if (handleReportData(dascIndex, device, healthData, status)) {
                            // A status created for a device seen for the first time is only
                            // persisted through this list, so when handleReportData rejects the
                            // reading no row is created.
                            updatedDeviceStatuses.add(status);
                        }
                    }
                });
        //保存所有更新后设备状态
        if (CollectionUtils.isNotEmpty(updatedDeviceStatuses)) {
            // Skipped when nothing changed, for example when every reading was a network reading
            // without usage.
            healthDeviceStatusDmn.save(updatedDeviceStatuses);
        }
    }

    //处理汇报数据
    boolean handleReportData(DascHealthIndex dascIndex, HealthDeviceEntity device,
                             HealthData healthData, HealthDeviceStatusEntity status) {
        //当上报指标数据最大值不存在时候，从部件配置信息中获取最大值
        if (dascIndex.max.value == HEALTH_INDEX_VALUE_NONE) {
            // Missing values are filled in a fixed order (max, used, usage, free, available
            // percentage) because each step reads values set by the earlier ones. A value of 0
            // counts as missing. Max falls back to the device's configured max value, and to 100
            // when that is null or zero, so a percentage-only reading is treated as out of 100.
            dascIndex.max.value = device.getMaxValue() == null
                    || device.getMaxValue().doubleValue() == HEALTH_INDEX_VALUE_NONE ?
                    FULL_PERCENT : device.getMaxValue().doubleValue();
            // For CPU the fallback max borrows the usage unit, which defaults to "%"; for network
            // it borrows the used unit so max and throughput share a unit. Other types keep
            // whatever max unit was reported.
            switch (healthData.getType()) {
                case CPU:
                    dascIndex.max.unit = dascIndex.usage.unit;
                    break;
                case NETWORK:
                    dascIndex.max.unit = dascIndex.used.unit;
                    break;
                default:
                    break;
            }
        }
        //上报的已使用指标值未给出，则从配置中最大值*使用率
        if (dascIndex.used.value == HEALTH_INDEX_VALUE_NONE) {
            // Example: max 16 in GB with usage 25 gives used 16 * 25 / 100 = 4 in GB.
            dascIndex.used.value = dascIndex.max.value * dascIndex.usage.value / FULL_PERCENT;
            dascIndex.used.unit = dascIndex.max.unit;
        }
        //上报的使用率指标数据为空时，网络设备不更新状态，其他设备计算使用率：使用值/最大值
        if (dascIndex.usage.value == HEALTH_INDEX_VALUE_NONE) {
            // A network reading without usage returns before any status field is written, so the
            // stored status keeps its previous strings.
            if (healthData.getType() == DeviceType.NETWORK) {
                return false;
            }
            // Example: used 4 of max 16 gives usage 4 / 16 * 100 = 25. If used was also missing,
            // the previous step set it to 0 from a usage of 0, so usage stays 0.
            dascIndex.usage.value = dascIndex.used.value / dascIndex.max.value * FULL_PERCENT;
        }
        //如果上报未给出指标数据为剩余空间，则从最大值减去当前使用量
        if (dascIndex.free.value == HEALTH_INDEX_VALUE_NONE) {
            // Free is always computed in the max unit, replacing the "%" default; with max 16 GB
            // and used 4 GB it becomes 12 GB.
            dascIndex.free.value = dascIndex.max.value - dascIndex.used.value;
            dascIndex.free.unit = dascIndex.max.unit;
        }
        //根据使用率计算可用占比
        if (dascIndex.availablePercentage.value == HEALTH_INDEX_VALUE_NONE) {
            // No reported index name fills availablePercentage, so this step runs for every
            // reading; usage 25 gives 75.
            dascIndex.availablePercentage.value = FULL_PERCENT - dascIndex.usage.value;
        }
        //处理设备状态显示的时候小数点后的位数
        // NumberFormat.getInstance follows the default locale for grouping and the decimal mark.
        // With 2 digits, 1234.567 prints as "1,234.57" in an English locale.
        NumberFormat format = NumberFormat.getInstance();
        // getMaximumFractionDigit keeps the digit count between 0 and 9, defaulting to 2.
        format.setMaximumFractionDigits(getMaximumFractionDigit());
        //设置部件状态值
        status.setUsed(getStatusValueString(dascIndex.used, format));
        status.setMax(getStatusValueString(dascIndex.max, format));
        status.setUsage(getStatusValueString(dascIndex.usage, format));
        status.setAvailableValue(getStatusValueString(dascIndex.free, format));
        status.setAvailablePercent(getStatusValueString(dascIndex.availablePercentage, format));
        return true;
    }

    /**
     * Joins the formatted value and its unit with one space; with two digits, 33.3333 and "%"
     * become "33.33 %".
     */
    String getStatusValueString(IndexValue indexValue, NumberFormat format) {
        return String.format("%s %s", format.format(indexValue.value), indexValue.unit);
    }

    /**
     * Scratch holder for one reading, where a value of 0 means not reported. usage, free and
     * availablePercentage start with "%" as their unit, while max and used start without one and
     * take theirs from the report or from handleReportData.
     */
    private class DascHealthIndex {
        IndexValue max = new IndexValue();
        IndexValue usage = new IndexValue("%");
        IndexValue used = new IndexValue();
        IndexValue free = new IndexValue("%");
        IndexValue availablePercentage = new IndexValue("%");
    }

    /**
     * A numeric value with its unit; the no-argument form starts at 0, which handleReportData
     * reads as missing.
     */
    private class IndexValue {
        double value;
        String unit;

        public IndexValue() {
        }

        public IndexValue(double value) {
            this.value = value;
        }

        public IndexValue(String unit) {
            this.unit = unit;
        }

        public IndexValue(double value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    /**
     * Builds an unsaved status carrying only the device guid, name and type; handleReportData sets
     * its value strings and reportServerStatus stores it only if that succeeds.
     */
    private HealthDeviceStatusEntity createNewDeviceStatus(HealthDeviceEntity deviceEntity, HealthData healthData) {
        HealthDeviceStatusEntity status = new HealthDeviceStatusEntity();
        status.setDeviceGuid(deviceEntity.getGuid());
        status.setName(deviceEntity.getName());
        status.setType(DeviceType.getInstance(deviceEntity.getType()));
        return status;
    }

    /**
     * Copies a status's display strings onto the DTO with the same device guid in devices,
     * changing that DTO in place, and returns it. With no match it fills and returns a new DTO
     * instead, and a null status returns null.
     */
    DascSimpleDeviceDTO convertHealthDeviceInfo2DTO(HealthDeviceStatusEntity entity,
                                                    Collection<DascSimpleDeviceDTO> devices) {
        DascSimpleDeviceDTO dto = null;
        if (Objects.nonNull(entity)) {
            if (CollectionUtils.isNotEmpty(devices)) {
                Optional<DascSimpleDeviceDTO> deviceOp = devices
                        .stream()
                        .filter(device -> StringUtils.equals(device.getGuid(), entity.getDeviceGuid()))
                        .findAny();
                if (deviceOp.isPresent()) {
                    dto = deviceOp.get();
                }
            }
            if (Objects.isNull(dto)) {
                dto = new DascSimpleDeviceDTO();
            }
            dto.setMax(entity.getMax());
            dto.setUsed(entity.getUsed());
            dto.setUsage(entity.getUsage());
            dto.setDeviceGuid(entity.getDeviceGuid());
            dto.setAvailableValue(entity.getAvailableValue());
            dto.setAvailablePercent(entity.getAvailablePercent());
        }
        return dto;
    }

    /**
     * Refreshes the last report time of an already registered server; an unknown guid is ignored,
     * so only reportServerInfo creates server rows.
     */
    @Override
    public void reportAlive(String serverUuid) {
        //获取服务信息
        HealthServerEntity entity = healthServerDmn.getByGuid(serverUuid);
        //如果服务不为空
        if (Objects.nonNull(entity)) {
            entity.setLastReportTime(new Date());
            healthServerDmn.save(entity);
        }
    }

    //每秒检测一次各服务器的保活上报情况
    @Scheduled(fixedRate = 1000l)
    public void checkServerAlive() {
        //如果没有开启健康度管理，直接返回
        if (healthEnable == null || !Boolean.parseBoolean(healthEnable)) {
            return;
        }
        // Does nothing unless the enable property parses as true. For each server with a last
        // report time, it picks the highest timeout level that the silence exceeds, then uses that
        // level's interval and the server's handle date to decide whether to publish a not-alive
        // event.
        long currentTime = System.currentTimeMillis();
        List<HealthServerEntity> entitys = healthServerDmn.findAll();
        //获取配置中定义的超时时间和处理间隔的阈值
        ServerReportThresholdConfig timeoutThresholds = getServerReportThresholdConfig();
        if (CollectionUtils.isNotEmpty(entitys)) {
            for (HealthServerEntity entity : entitys) {
                Date reportDate = entity.getLastReportTime();
                //如果数据库中的最近上报时间为空，则不触发
                if (Objects.isNull(reportDate)) {
                    continue;
                }
                //距最近一次上报的时长
                long duration = currentTime - reportDate.getTime();
                // Example with level timeouts 30, 60 and 120 seconds: a server silent for 90
                // seconds gets the 60-second level, while one silent for 20 seconds gets a default
                // config with timeout 0 and is skipped below.
                ServerReportTimeOutConfig conf = getServerTimeoutConfig(timeoutThresholds, duration);
                //未配置超时时间或未达到超时时间，则不处理
                if (conf.timeout == SERVER_TIMEOUT_NEVER || duration < CONFIG_TIMEOUT_UNIT.toMillis(conf.timeout)) {
                    continue;
                }
                // An interval of -1 suppresses not-alive alerts for this level entirely, even the
                // first one.
                if (conf.interval == HANDLE_INTERVAL_NEVER) {
                    continue;
                }
                Date handleDate = entity.getHandleDate();
                //如果数据库中的处理时间为空，则处理当前次的超时触发
                if (handleDate == null) {
                    // With no handle date the alert fires at once, and serverDead stamps the
                    // handle date that later passes compare against.
                    serverDead(entity, formatDuration(duration), currentTime, conf.serverity);
                    continue;
                }
                //检测执行间隔数据如果为0表示只处理一次，不为0则再次检测是否需要处理
                if (conf.interval != HANDLE_INTERVAL_ONCE) {
                    // This class never clears the handle date, so an interval of 0 means a server
                    // is alerted only once. A positive interval repeats the alert each time more
                    // than that many seconds have passed since the last one; interval 300
                    // re-alerts roughly every five minutes of continued silence.
                    long handleInterval = currentTime - handleDate.getTime();
                    if (handleInterval > CONFIG_TIMEOUT_UNIT.toMillis(conf.interval)) {
                        serverDead(entity, formatDuration(duration), currentTime, conf.serverity);
                    }
                }
            }
        }
    }

    //格式化时长
    String formatDuration(long duration) {
        // Renders a silence length in its largest whole unit, truncating. 5,400,000 ms gives
        // "1小时", exactly 3,600,000 ms is not above one hour and gives "60分钟", and 45,000 ms gives
        // "45秒".
        String remark = null;
        if (duration > TimeUnit.HOURS.toMillis(1)) {
            remark = TimeUnit.MILLISECONDS.toHours(duration) + "小时";
        } else {
            if (duration > TimeUnit.MINUTES.toMillis(1)) {
                remark = TimeUnit.MILLISECONDS.toMinutes(duration) + "分钟";
            } else {
                remark = TimeUnit.MILLISECONDS.toSeconds(duration) + "秒";
            }
        }
        return remark;
    }

    /**
     * Publishes a not-alive event for the server. The display name falls back to the guid when the
     * alias is blank, and a null severity becomes FATAL. The handle date is saved before
     * publishing, so the next scheduled pass already treats this alert as handled.
     */
    public void serverDead(HealthServerEntity healthServerEntity, String duration, long beginTime, AuditLogServerity serverity) {
        ServerExceededEvent serverExceededEvent = new ServerExceededEvent(ServerExceedName.NOTALIVE);
        serverExceededEvent.setServerGuid(healthServerEntity.getGuid());
        serverExceededEvent.setServerName(healthServerEntity.getAlias());
        if (StringUtils.isBlank(serverExceededEvent.getServerName())) {
            serverExceededEvent.setServerName(healthServerEntity.getGuid());
        }
        serverExceededEvent.setServerity(Objects.isNull(serverity) ? AuditLogServerity.FATAL : serverity);
        serverExceededEvent
                .setRemark(String.format("应用服务器【%s】已经【%s】没有上报保活数据。",
                        serverExceededEvent.getServerName(), duration));
        serverExceededEvent.setResult(serverExceededEvent.getRemark());
        serverExceededEvent.setUri("reportAlive");
        // beginTime is when the scheduled pass started, so begin and end bracket this pass, not
        // the silence period.
        serverExceededEvent.setBeginTime(beginTime);
        serverExceededEvent.setEndTime(System.currentTimeMillis());
        healthServerEntity.setHandleDate(new Date());
        healthServerDmn.save(healthServerEntity);
        applicationEventPublisher.publishEvent(serverExceededEvent);
    }

    //从配置中依次看哪个配置适合对应的时间列表
    ServerReportTimeOutConfig getServerTimeoutConfig(ServerReportThresholdConfig timeoutThresholds, long duration) {
        // Tests the largest timeout first, relying on sort() to have ordered the levels by
        // ascending timeout, so the first match is the highest level exceeded. Comparisons are
        // strict: a silence exactly equal to a timeout does not reach that level. An unconfigured
        // level has timeout 0 and matches any positive silence, but checkServerAlive skips timeout
        // 0.
        ServerReportTimeOutConfig conf = null;
        //超过级别3的超时阈值，直接返回级别3的配置
        if (duration > CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.threshold3.timeout)) {
            conf = timeoutThresholds.threshold3;
        } else if (duration > CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.threshold2.timeout)) {
            //否则如果超过级别2的超时阈值，则返回级别2的配置
            conf = timeoutThresholds.threshold2;
        } else if (duration > CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.threshold1.timeout)) {
            //如果超过级别1的超时阈值，则返回级别1的配置
            conf = timeoutThresholds.threshold1;
        } else {
            //其他的情况，则不处理
            conf = new ServerReportTimeOutConfig();
        }
        return conf;
    }

    /**
     * Parses the stored JSON array of index names; a blank or null column gives null rather than
     * an empty list, which getServerSubscribeInfo treats as no indexes.
     */
    List<String> getIndexNames(HealthDeviceEntity deviceEntity) {
        List<String> indexNames = null;
        if (StringUtils.isNotBlank(deviceEntity.getIndexNames())) {
            indexNames = JSONArray.parseArray(deviceEntity.getIndexNames(), String.class);
        }
        return indexNames;
    }

    @Override
    public List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid) {
        // Fetching subscriptions also counts as a keep-alive. Each enabled device yields one
        // subscription per non-blank index name, all sharing its type's thresholds and duration.
        // The configuration is read once before the loop, so every device in this call sees the
        // same values.
        reportAlive(serverUuid);
        //创建订阅结果
        List<DeviceSubscribeInfo> dsi = new ArrayList<>();
        List<HealthDeviceEntity> configuredDevice = healthDeviceDmn.findByServerGuid(serverUuid);
        if (Objects.nonNull(configuredDevice)) {
            //获取部件订阅配置
            HealthDeviceSubscribeConfig config = getHealthDeviceStrategy();
            for (HealthDeviceEntity entity : configuredDevice) {
                //如果部件被禁用，则不加入到订阅中
                if (entity.getDisabled()) {
                    continue;
                }
                List<String> indexNames = getIndexNames(entity);
                if (CollectionUtils.isEmpty(indexNames)) {
                    continue;
                }
                indexNames
                        .stream()
                        .filter(index -> StringUtils.isNotBlank(index))
                        .forEach(index -> {
                            //部件的指标订阅信息，需配置从数据库中获取的配置
                            DeviceSubscribeInfoDTO subscribeInfo = new DeviceSubscribeInfoDTO();
                            subscribeInfo.setIndexName(index);
                            subscribeInfo.setMaxValue(entity.getMaxValue());
                            // The unit is always seconds, so the type durations (3000 by default)
                            // are sent as 3000 seconds.
                            subscribeInfo.setDurationUnit(TimeUnit.SECONDS.name());
                            DeviceType devType = DeviceType.getInstance(entity.getType());
                            subscribeInfo.setType(devType);
                            subscribeInfo.setName(entity.getName());
                            // Types other than CPU, network, hard drive and memory get no duration
                            // or thresholds.
                            switch (devType) {
                                case CPU:
                                    subscribeInfo.setDuration(config.cpu.duration);
                                    subscribeInfo.setTop1Threshold(config.cpu.topThreshold1);
                                    subscribeInfo.setTop2Threshold(config.cpu.topThreshold2);
                                    subscribeInfo.setTop3Threshold(config.cpu.topThreshold3);
                                    break;
                                case NETWORK:
                                    subscribeInfo.setDuration(config.network.duration);
                                    subscribeInfo.setTop1Threshold(config.network.topThreshold1);
                                    subscribeInfo.setTop2Threshold(config.network.topThreshold2);
                                    subscribeInfo.setTop3Threshold(config.network.topThreshold3);
                                    subscribeInfo.setMaxValue(entity.getMaxValue());
                                    break;
                                case HARDDRIVE:
                                    subscribeInfo.setDuration(config.hardDrive.duration);
                                    subscribeInfo.setTop1Threshold(config.hardDrive.topThreshold1);
                                    subscribeInfo.setTop2Threshold(config.hardDrive.topThreshold2);
                                    subscribeInfo.setTop3Threshold(config.hardDrive.topThreshold3);
                                    break;
                                case MEMORY:
                                    subscribeInfo.setDuration(config.memory.duration);
                                    subscribeInfo.setTop1Threshold(config.memory.topThreshold1);
                                    subscribeInfo.setTop2Threshold(config.memory.topThreshold2);
                                    subscribeInfo.setTop3Threshold(config.memory.topThreshold3);
                                    break;
                                default:
                                    break;
                            }
                            dsi.add(subscribeInfo);
                        });
            }
        }
        return dsi;
    }

    /**
     * Collects sixteen values, four per device type. Each getter asks the config service and falls
     * back to its injected property, so building this once per call avoids a lookup per device.
     */
    private HealthDeviceSubscribeConfig getHealthDeviceStrategy() {
        HealthDeviceSubscribeConfig deviceConfig = new HealthDeviceSubscribeConfig();
        deviceConfig.cpu.topThreshold1 = getCpuTopThreshold1();
        deviceConfig.cpu.duration = getCpuDuration();
        deviceConfig.cpu.topThreshold2 = getCpuTopThreshold2();
        deviceConfig.cpu.topThreshold3 = getCpuTopThreshold3();

        deviceConfig.hardDrive.duration = getHdDuration();
        deviceConfig.hardDrive.topThreshold1 = getHdTopThreshold1();
        deviceConfig.hardDrive.topThreshold2 = getHdTopThreshold2();
        deviceConfig.hardDrive.topThreshold3 = getHdTopThreshold3();

        deviceConfig.memory.topThreshold3 = getMmTopThreshold3();
        deviceConfig.memory.topThreshold1 = getMmTopThreshold1();
        deviceConfig.memory.topThreshold2 = getMmTopThreshold2();
        deviceConfig.memory.duration = getMmDuration();

        deviceConfig.network.duration = getNcDuration();
        deviceConfig.network.topThreshold1 = getNcTopThreshold1();
        deviceConfig.network.topThreshold2 = getNcTopThreshold2();
        deviceConfig.network.topThreshold3 = getNcTopThreshold3();
        return deviceConfig;
    }

    /**
     * Publishes index-exceeded events for readings of devices registered under this server. It
     * refreshes the keep-alive itself, so reportServerStatus refreshes it twice. The begin time is
     * taken once for the whole batch while each device gets its own end time, and an unknown
     * server or an empty batch publishes nothing.
     */
    @Override
    public void handleExceedStatus(Collection<? extends HealthData> healthDatas, String serverGuid) {
        //更新服务器活跃信息
        reportAlive(serverGuid);
        //计算出开始时间
        long beginTime = System.currentTimeMillis();
        //上报数据不为空才处理
        if (CollectionUtils.isNotEmpty(healthDatas)) {
            HealthServerEntity serverEntity = healthServerDmn.getByGuid(serverGuid);
            if (Objects.nonNull(serverEntity)) {
                //遍历上报的健康度数据列表
                healthDatas
                        .stream()
                        .forEach(healthData -> {
                            //根据服务标识及部件名称查询该部件进行指标超标处理
                            HealthDeviceEntity device = healthDeviceDmn.findByServerGuidAndName(serverGuid, healthData.getName());
                            if (Objects.nonNull(device)) {
                                indexExceeded(serverEntity, device, healthData,
                                        beginTime, System.currentTimeMillis());
                            }
                        });
            }
        }
    }

    //处理指标超标
    public void indexExceeded(HealthServerEntity server, HealthDeviceEntity deviceEntity, HealthData data, long beginTime, long endTime) {
        //部件指标不为空
        if (CollectionUtils.isNotEmpty(data.getIndexes())) {
            //部件的指标名(对应测点：usage,max)
            List<String> indexNames = getIndexNames(deviceEntity);
            // An index raises an event only if its level is above 0, its name is among the
            // device's configured index names, and the device's throttle allows it. The throttle
            // passes when there was no earlier alert, when the level is higher than the last one
            // handled, or when more than that level's interval has passed since the last alert.
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(getMaximumFractionDigit());
            // The same three levels used for server timeouts supply the repeat intervals here,
            // picked by the index's level number after sort() has reordered them by timeout.
            ServerReportThresholdConfig conf = getServerReportThresholdConfig();
            //遍历部件的超标指标列表
            data.getIndexes().stream()
                    //过滤空值
                    .filter(Objects::nonNull)
                    //过滤指标未超标的项
                    .filter(index -> index.getOverIndecatorType() > INDEX_OVERLAP_TYPE_NORMAL)
                    .filter(index -> {
                        //根据指标名称查询该指标是否在部件中配置
                        Optional<String> findingOp = BeanUtil.filter(indexNames, name -> StringUtils.equals(name, index.getName()));
                        if (findingOp.isPresent()) {
                            //获取部件的最近一次指标超标处理时间
                            Date handleDate = deviceEntity.getHandleDate();
                            //如果最近一次指标超标处理时间为空，则进入下一级过滤
                            if (Objects.isNull(handleDate)) {
                                // The handle date and level belong to the device, not the index,
                                // so all indexes of one device share one throttle.
                                return true;
                            }
                            //获取部件的数据库中的处理级别为空，则过滤器为0级别
                            int handleLevel = deviceEntity.getHandleLevel() == null ? INDEX_OVERLAP_TYPE_NORMAL : deviceEntity.getHandleLevel();
                            //获取当前部件的指标超标级别信息
                            int indexOverLap = index.getOverIndecatorType();
                            //如果当前部件级别大于处理级别则进入下一级过滤
                            if (indexOverLap > handleLevel) {
                                // Escalation always passes: a device last handled at level 1
                                // alerts at once when an index reaches level 2.
                                return true;
                            }
                            //否则按当前级别的处理间隔，在经过时间间隔过后继续处理当前级别信息
                            ServerReportTimeOutConfig timeoutConf = getOverLapTimeConf(conf, indexOverLap);
                            //如果当前时间间隔为-1，则代表永远不再处理当前信息
                            if (HANDLE_INTERVAL_NEVER == timeoutConf.interval) {
                                // Intervals -1 and 0 both block repeats at the same or a lower
                                // level; only the first alert and escalations get through.
                                return false;
                            }
                            //如果当前时间间隔为0，则代表只处理一次
                            else if (HANDLE_INTERVAL_ONCE == timeoutConf.interval) {
                                return false;
                            }
                            //计算当前距离最近一次处理的间距
                            //如果当前间距如果大于定义的最小间隔则，同样进入下级过滤
                            if (System.currentTimeMillis() - handleDate.getTime() > CONFIG_TIMEOUT_UNIT.toMillis(timeoutConf.interval)) {
                                // Example: with interval 60, a last alert 90 seconds ago lets a
                                // same-level alert through, while one 30 seconds ago drops it.
                                return true;
                            }
                        }
                        // Indexes whose names the device does not list never raise events.
                        return false;
                    })
                    //上述流程全部经过之后，开始处理指标超标的事件
                    .forEach(index -> {
                        // The sequential stream runs each index through the filters and this block
                        // before the next one, so the handle date saved below is seen by the
                        // device's later indexes in the same report. With an interval of -1 or
                        // more, two level-2 indexes in one report yield one event.
                        ServerExceededEvent serverExceededEvent = new ServerExceededEvent(ServerExceedName.INDEX_EXCEED);
                        serverExceededEvent.setServerGuid(server.getGuid());
                        //服务器超标信息如果服务别名为空，则使用服务uuid填充
                        serverExceededEvent.setServerName(server.getAlias());
                        if (StringUtils.isEmpty(serverExceededEvent.getServerName())) {
                            serverExceededEvent.setServerName(server.getGuid());
                        }
                        serverExceededEvent.setEndTime(endTime);
                        serverExceededEvent.setBeginTime(beginTime);
                        serverExceededEvent.setType(data.getType());
                        // The device name falls back to the reported name when the alias is blank,
                        // while the server name above falls back only on an empty alias.
                        serverExceededEvent.setDeviceName(deviceEntity.getAlias());
                        if (StringUtils.isBlank(serverExceededEvent.getDeviceName())) {
                            serverExceededEvent.setDeviceName(data.getName());
                        }
                        serverExceededEvent.setUri("reportExceedStatus");
                        //格式化指标值
                        serverExceededEvent
                                .setRemark(String.format("设备【%s】的指标【%s】的值为【%s】超出【%s级】阈值",
                                        serverExceededEvent.getDeviceName(), index.getName(),
                                        String.format("%s %s", format.format(index.getValue()), index.getUnit()),
                                        index.getOverIndecatorType()));
                        serverExceededEvent.setResult(serverExceededEvent.getRemark());
                        // Severity follows the index level through getServerityByIndexOverLap, not
                        // the severity held by the threshold config.
                        serverExceededEvent.setServerity(getServerityByIndexOverLap(index.getOverIndecatorType()));
                        applicationEventPublisher.publishEvent(serverExceededEvent);
                        //记录本次处理的时间和级别，供后续按时间间隔阈值判断是否再次处理
                        deviceEntity.setHandleDate(new Date());
                        deviceEntity.setHandleLevel(index.getOverIndecatorType());
                        healthDeviceDmn.save(deviceEntity);
                    });
        }
    }

    /**
     * Maps levels 1 to 3 to the threshold in that slot after sort(), that is by rank of timeout;
     * any other level gives null.
     */
    ServerReportTimeOutConfig getOverLapTimeConf(ServerReportThresholdConfig conf, int overIndecatorType) {
        switch (overIndecatorType) {
            case 1:
                return conf.threshold1;
            case 2:
                return conf.threshold2;
            case 3:
                return conf.threshold3;
            default:
                return null;
        }
    }

    /**
     * Uses the absolute value, so -2 maps like 2 to WARNING; levels beyond 3 give null.
     */
    AuditLogServerity getServerityByIndexOverLap(int overLapType) {
        overLapType = Math.abs(overLapType);
        switch (overLapType) {
            case 0:
                return AuditLogServerity.NORMAL;
            case 1:
                return AuditLogServerity.NOTIFICATION;
            case 2:
                return AuditLogServerity.WARNING;
            case 3:
                return AuditLogServerity.FATAL;
            default:
                return null;
        }
    }

    @Override
    public void modifyServerInfo(SimpleServerDTO dto) {
        healthServerDmn.modify(dto);
    }

    @Override
    public List<ServerInfo> listServers() {
        List<HealthServerEntity> list = healthServerDmn.findAll();
        List<ServerInfo> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            dtos = list.stream()
                    .filter(Objects::nonNull)
                    .map(this::convertHealthServer2DTO)
                    .collect(Collectors.toList());
            // Only a null alias is replaced by the identity; an empty alias is kept.
            dtos.stream()
                    .filter(dto -> Objects.isNull(dto.getAlias()))
                    .forEach(dto -> dto.setAlias(dto.getIdentity()));
        }
        return dtos;
    }

    ServerInfo convertHealthServer2DTO(HealthServerEntity entity) {
        ServerInfoDTO dto = null;
        if (Objects.nonNull(entity)) {
            dto = new ServerInfoDTO();
            dto.setAlias(entity.getAlias());
            dto.setIdentity(entity.getGuid());
            // Parses back the JSON list written by reportServerInfo.
            dto.setNetCardInfo(JSONArray.parseArray(entity.getNetworkInfo(), SimpleNetCardInfo.class));
        }
        return dto;
    }

    DascSimpleDeviceDTO convertHealthDevice2DTO(HealthDeviceEntity entity) {
        DascSimpleDeviceDTO dto = null;
        if (Objects.nonNull(entity)) {
            dto = new DascSimpleDeviceDTO();
            dto.setGuid(entity.getGuid());
            dto.setDisabled(entity.getDisabled());
            dto.setId(entity.getId());
            dto.setAlias(entity.getAlias());
            dto.setDesc(entity.getDesc());
            dto.setName(entity.getName());
            // The max value is copied only when set, so otherwise the DTO keeps its own default.
            if (Objects.nonNull(entity.getMaxValue())) {
                dto.setMaxValue(entity.getMaxValue());
            }
            dto.setType(DeviceType.getInstance(entity.getType()));
        }
        return dto;
    }

    @Override
    public HealthServerEntity loadServerInfo(String guid) {
        return healthServerDmn.loadByGuid(guid);
    }

    @Override
    public Collection<DascSimpleDeviceDTO> listDevicesOfServer(String serverGuid) {
        // Builds the server's devices sorted by type in DeviceType declaration order, then by
        // name, and replaces an empty alias with the name. It then merges each stored status into
        // its device's DTO. The list collected from the status stream is discarded: the merge
        // works because convertHealthDeviceInfo2DTO mutates the DTOs already in finalDevices, and
        // a status with no matching device leaves the result unchanged.
        Collection<DascSimpleDeviceDTO> finalDevices = new ArrayList<>();
        List<HealthDeviceEntity> entitys = healthDeviceDmn.findByServerGuid(serverGuid);
        Collection<String> deviceGuids = entitys
                .stream()
                .map(GUIDBaseEntity::getGuid)
                .collect(Collectors.toList());
        // Statuses for all of the server's devices are fetched with one query.
        List<HealthDeviceStatusEntity> statusEntity = healthDeviceStatusDmn.findByDeviceGuids(deviceGuids);
        List<DascSimpleDeviceDTO> devices = null;
        if (CollectionUtils.isNotEmpty(entitys)) {
            devices = entitys.stream()
                    .filter(Objects::nonNull)
                    .map(this::convertHealthDevice2DTO)
                    .sorted(Comparator.comparing(SimpleDeviceDTO::getType).thenComparing(SimpleDeviceDTO::getName))
                    .collect(Collectors.toList());
            devices
                    .stream()
                    .filter(device -> StringUtils.isEmpty(device.getAlias()))
                    .forEach(device -> device.setAlias(device.getName()));
        }
        if (CollectionUtils.isNotEmpty(devices)) {
            finalDevices.addAll(devices);
        }
        if (CollectionUtils.isNotEmpty(statusEntity)) {
            statusEntity.stream()
                    .filter(Objects::nonNull)
                    .map(entity -> convertHealthDeviceInfo2DTO(entity, finalDevices))
                    .collect(Collectors.toList());
        }
        return finalDevices;
    }

    @Override
    public SimpleDeviceDTO loadDeviceInfo(String guid) {
        HealthDeviceEntity entity = healthDeviceDmn.loadByGuid(guid);
        return convertHealthDevice2DTO(entity);
    }

    @Override
    public void modifyDeviceInfo(SimpleDeviceDTO dto) {
        healthDeviceDmn.modify(dto);
    }

    @Override
    public String prepare() {
        // Returns a JSON object whose types array lists the four device types in a fixed order,
        // each entry holding the enum's toString as type and its getName as name.
        JSONObject prepareData = new JSONObject();
        JSONArray typeList = new JSONArray();
        typeList.add(getTypeMeta(DeviceType.CPU.toString(), DeviceType.CPU.getName()));
        typeList.add(getTypeMeta(DeviceType.MEMORY.toString(), DeviceType.MEMORY.getName()));
        typeList.add(getTypeMeta(DeviceType.HARDDRIVE.toString(), DeviceType.HARDDRIVE.getName()));
        typeList.add(getTypeMeta(DeviceType.NETWORK.toString(), DeviceType.NETWORK.getName()));
        prepareData.put("types", typeList);
        return JSON.toJSONString(prepareData);
    }

    JSONObject getTypeMeta(String type, String name) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("name", name);
        return jsonObject;
    }

    /**
     * Starts from three levels with timeout 0 and interval 0, overrides each field the config
     * service supplies, then sorts by timeout. Example: configured timeouts 120, 30 and 60 end as
     * threshold1 = 30 (NOTIFICATION), threshold2 = 60 (WARNING) and threshold3 = 120 (FATAL), each
     * keeping its own interval. An unset level keeps timeout 0 and sorts first.
     */
    ServerReportThresholdConfig getServerReportThresholdConfig() {
        ServerReportThresholdConfig threshold = new ServerReportThresholdConfig(new ServerReportTimeOutConfig(),
                new ServerReportTimeOutConfig(), new ServerReportTimeOutConfig());
        Integer timeout = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_1_TIMEOUT_FULLMARK);
        if (Objects.nonNull(timeout)) {
            threshold.threshold1.timeout = timeout;
        }
        Integer interval = configSvc
                .getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_1_HANDLEINTERVAL_FULLMARK);
        if (Objects.nonNull(interval)) {
            threshold.threshold1.interval = interval;
        }
        timeout = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_2_TIMEOUT_FULLMARK);
        if (Objects.nonNull(timeout)) {
            threshold.threshold2.timeout = timeout;
        }
        interval = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_2_HANDLEINTERVAL_FULLMARK);
        if (Objects.nonNull(interval)) {
            threshold.threshold2.interval = interval;
        }
        timeout = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_3_TIMEOUT_FULLMARK);
        if (Objects.nonNull(timeout)) {
            threshold.threshold3.timeout = timeout;
        }
        interval = configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_3_HANDLEINTERVAL_FULLMARK);
        if (Objects.nonNull(interval)) {
            threshold.threshold3.interval = interval;
        }
        return threshold.sort();
    }

    @Override
    public double getCpuTopThreshold1() {
        // The config service value wins; the injected property is used when the service is absent
        // or has no value, and the other fifteen getters follow the same pattern.
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(CPU_TOPTHRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : topThreshold1;
        }
        return topThreshold1;
    }

    @Override
    public double getCpuTopThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(CPU_TOPTHRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : topThreshold2;
        }
        return topThreshold2;
    }

    @Override
    public double getCpuTopThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(CPU_TOPTHRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : topThreshold3;
        }
        return topThreshold3;
    }

    @Override
    public int getCpuDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(CPU_DURATION);
            return Objects.nonNull(configValue) ? configValue : duration;
        }
        return duration;
    }

    @Override
    public double getHdTopThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(HARDDRIVER_TOPTHRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : hdTopThreshold1;
        }
        return hdTopThreshold1;
    }

    @Override
    public double getHdTopThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(HARDDRIVER_TOPTHRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : hdTopThreshold2;
        }
        return hdTopThreshold2;
    }

    @Override
    public double getHdTopThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(HARDDRIVER_TOPTHRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : hdTopThreshold3;
        }
        return hdTopThreshold3;
    }

    @Override
    public int getHdDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(HARDDRIVER_DURATION);
            return Objects.nonNull(configValue) ? configValue : hdDuration;
        }
        return hdDuration;
    }

    @Override
    public double getMmTopThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(MEMORY_TOPTHRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : mmTopThreshold1;
        }
        return mmTopThreshold1;
    }

    @Override
    public double getMmTopThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(MEMORY_TOPTHRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : mmTopThreshold2;
        }
        return mmTopThreshold2;
    }

    @Override
    public double getMmTopThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(MEMORY_TOPTHRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : mmTopThreshold3;
        }
        return mmTopThreshold3;
    }

    @Override
    public int getMmDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(MEMORY_DURATION);
            return Objects.nonNull(configValue) ? configValue : mmDuration;
        }
        return mmDuration;
    }

    @Override
    public double getNcTopThreshold1() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(NETCARD_TOPTHRESHOLD_1);
            return Objects.nonNull(configValue) ? configValue : ncTopThreshold1;
        }
        return ncTopThreshold1;
    }

    @Override
    public double getNcTopThreshold2() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(NETCARD_TOPTHRESHOLD_2);
            return Objects.nonNull(configValue) ? configValue : ncTopThreshold2;
        }
        return ncTopThreshold2;
    }

    @Override
    public double getNcTopThreshold3() {
        if (configSvc != null) {
            Double configValue = configSvc.getDoubleValueByFullMark(NETCARD_TOPTHRESHOLD_3);
            return Objects.nonNull(configValue) ? configValue : ncTopThreshold3;
        }
        return ncTopThreshold3;
    }

    @Override
    public int getNcDuration() {
        if (configSvc != null) {
            Integer configValue = configSvc.getIntegerValueByFullMark(NETCARD_DURATION);
            return Objects.nonNull(configValue) ? configValue : ncDuration;
        }
        return ncDuration;
    }

    /**
     * Settings for one level, with timeout and interval in seconds. A timeout of 0 means the level
     * never causes a not-alive alert. Interval -1 blocks all not-alive alerts and same-level index
     * repeats, and 0 allows one alert. The NORMAL severity is replaced according to the slot in
     * ServerReportThresholdConfig.
     */
    private class ServerReportTimeOutConfig {
        int timeout = 0;
        int interval = 0;
        AuditLogServerity serverity = AuditLogServerity.NORMAL;

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }

    /**
     * Severity is tied to the slot (NOTIFICATION, WARNING, FATAL) and reassigned whenever values
     * are set. After sort(), a level's severity therefore follows its rank by timeout, not the
     * config keys it was read from.
     */
    private class ServerReportThresholdConfig {
        final static int SIZE_TWO = 2;
        final static int SIZE_SINGLE = 1;
        ServerReportTimeOutConfig threshold1;
        ServerReportTimeOutConfig threshold2;
        ServerReportTimeOutConfig threshold3;

        ServerReportThresholdConfig(ServerReportTimeOutConfig... thresholds) {
            setArrayValues(thresholds);
        }

        /**
         * With three or more entries only the first three are used; both callers here pass exactly
         * three, which keeps every slot non-null before the severities are assigned.
         */
        void setArrayValues(ServerReportTimeOutConfig[] thresholds) {
            if (ArrayUtils.isNotEmpty(thresholds)) {
                int length = thresholds.length;
                if (length > SIZE_TWO) {
                    threshold1 = thresholds[0];
                    threshold2 = thresholds[1];
                    threshold3 = thresholds[2];
                } else if (length == SIZE_TWO) {
                    threshold1 = thresholds[0];
                    threshold2 = thresholds[1];
                } else if (length == SIZE_SINGLE) {
                    threshold1 = thresholds[0];
                }
            }
            threshold1.serverity = AuditLogServerity.NOTIFICATION;
            threshold2.serverity = AuditLogServerity.WARNING;
            threshold3.serverity = AuditLogServerity.FATAL;
        }

        ServerReportThresholdConfig sort() {
            ServerReportTimeOutConfig[] array = new ServerReportTimeOutConfig[] { threshold1, threshold2, threshold3 };
            // Sorting an ordered stream is stable, so levels with equal timeouts keep their
            // original order.
            ServerReportTimeOutConfig[] newArray = Stream.of(array).sorted(
                    Comparator.comparing(ServerReportTimeOutConfig::getTimeout)).toArray(ServerReportTimeOutConfig[]::new);
            setArrayValues(newArray);
            return this;
        }
    }

    /**
     * Per-type subscription settings, each with three threshold levels and a duration, filled by
     * getHealthDeviceStrategy.
     */
    private class HealthDeviceSubscribeConfig {
        HealthDeviceSubscribeDefinition cpu = new HealthDeviceSubscribeDefinition();
        HealthDeviceSubscribeDefinition memory = new HealthDeviceSubscribeDefinition();
        HealthDeviceSubscribeDefinition hardDrive = new HealthDeviceSubscribeDefinition();
        HealthDeviceSubscribeDefinition network = new HealthDeviceSubscribeDefinition();
    }

    private class HealthDeviceSubscribeDefinition {
        double topThreshold1;
        double topThreshold2;
        double topThreshold3;
        int duration;
    }

    /**
     * Accepts 0 to 9 digits; a null or out-of-range property value, such as 12 or -1, falls back
     * to 2.
     */
    int getMaximumFractionDigit() {
        if(Objects.isNull(reportMaximumFractionDigits)){
            return 2;
        }
        if(reportMaximumFractionDigits>-1&&reportMaximumFractionDigits<10){
            return reportMaximumFractionDigits;
        }
        return 2;
    }

    /**
     * Each placeholder default matches its field initializer, and the injected values replace the
     * initializers after construction.
     */
    @Value("${dasc.health.max.fraction.digits:2}")
    Integer reportMaximumFractionDigits;
    @Value("${dasc.health.cpu.topThreshold1:60}")
    Double topThreshold1 = 60d;
    @Value("${dasc.health.cpu.topThreshold2:70}")
    Double topThreshold2 = 70d;
    @Value("${dasc.health.cpu.topThreshold3:80}")
    Double topThreshold3 = 80d;
    /**
     * This duration is sent in subscriptions with the unit seconds.
     */
    @Value("${dasc.health.cpu.duration:3000}")
    Integer duration = 3000;


    @Value("${dasc.health.hardDrive.topThreshold1:60}")
    Double hdTopThreshold1 = 60d;
    @Value("${dasc.health.hardDrive.topThreshold2:70}")
    Double hdTopThreshold2 = 70d;
    @Value("${dasc.health.hardDrive.topThreshold3:80}")
    Double hdTopThreshold3 = 80d;
    @Value("${dasc.health.hardDrive.duration:3000}")
    Integer hdDuration = 3000;

    @Value("${dasc.health.memory.topThreshold1:60}")
    Double mmTopThreshold1 = 60d;
    @Value("${dasc.health.memory.topThreshold2:70}")
    Double mmTopThreshold2 = 70d;
    @Value("${dasc.health.memory.topThreshold3:80}")
    Double mmTopThreshold3 = 80d;
    @Value("${dasc.health.memory.duration:3000}")
    Integer mmDuration = 3000;

    @Value("${dasc.health.netcard.topThreshold1:60}")
    Double ncTopThreshold1 = 60d;
    @Value("${dasc.health.netcard.topThreshold2:70}")
    Double ncTopThreshold2 = 70d;
    @Value("${dasc.health.netcard.topThreshold3:80}")
    Double ncTopThreshold3 = 80d;
    @Value("${dasc.health.netcard.duration:3000}")
    Integer ncDuration = 3000;

    /**
     * Kept as a string and parsed with Boolean.parseBoolean, so any value other than a
     * case-insensitive true turns the scheduled check off.
     */
    @Value("${dasc.health.enable:false}")
    String healthEnable;

    /**
     * Interval values shared by server and index alerts: 0 allows one alert, -1 suppresses
     * repeats.
     */
    final static int HANDLE_INTERVAL_ONCE = 0;
    final static int HANDLE_INTERVAL_NEVER = -1;

    /**
     * A level timeout of 0 never causes a not-alive alert.
     */
    final static int SERVER_TIMEOUT_NEVER = 0;

    /**
     * Timeouts and intervals from configuration are counted in seconds.
     */
    final static TimeUnit CONFIG_TIMEOUT_UNIT = TimeUnit.SECONDS;

    /**
     * Keys passed to the config service, which is consulted before the injected property
     * fallbacks.
     */
    private final String CPU_TOPTHRESHOLD_1 = "dasc.health.cpu.topThreshold1";
    private final String CPU_TOPTHRESHOLD_2 = "dasc.health.cpu.topThreshold2";
    private final String CPU_TOPTHRESHOLD_3 = "dasc.health.cpu.topThreshold3";
    private final String CPU_DURATION = "dasc.health.cpu.duration";

    private final String HARDDRIVER_TOPTHRESHOLD_1 = "dasc.health.hardDriver.topThreshold1";
    private final String HARDDRIVER_TOPTHRESHOLD_2 = "dasc.health.hardDriver.topThreshold2";
    private final String HARDDRIVER_TOPTHRESHOLD_3 = "dasc.health.hardDriver.topThreshold3";
    private final String HARDDRIVER_DURATION = "dasc.health.hardDriver.duration";

    private final String MEMORY_TOPTHRESHOLD_1 = "dasc.health.memory.topThreshold1";
    private final String MEMORY_TOPTHRESHOLD_2 = "dasc.health.memory.topThreshold2";
    private final String MEMORY_TOPTHRESHOLD_3 = "dasc.health.memory.topThreshold3";
    private final String MEMORY_DURATION = "dasc.health.memory.duration";

    private final String NETCARD_TOPTHRESHOLD_1 = "dasc.health.netcard.topThreshold1";
    private final String NETCARD_TOPTHRESHOLD_2 = "dasc.health.netcard.topThreshold2";
    private final String NETCARD_TOPTHRESHOLD_3 = "dasc.health.netcard.topThreshold3";
    private final String NETCARD_DURATION = "dasc.health.netcard.duration";

    /**
     * Config keys for the three not-alive levels: the silence after which a server reaches the
     * level, and the interval between repeated alerts.
     */
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_1_TIMEOUT_FULLMARK = "dasc.health.alarm.level1.notAlive";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_1_HANDLEINTERVAL_FULLMARK = "dasc.health.alarm.level1.reportInterval";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_2_TIMEOUT_FULLMARK = "dasc.health.alarm.level2.notAlive";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_2_HANDLEINTERVAL_FULLMARK = "dasc.health.alarm.level2.reportInterval";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_3_TIMEOUT_FULLMARK = "dasc.health.alarm.level3.notAlive";
    private final String SERVER_ALIVE_TIMEOUT_THRESHOLD_3_HANDLEINTERVAL_FULLMARK = "dasc.health.alarm.level3.reportInterval";
    @Autowired
    ConfigSvc configSvc;
    @Autowired
    HealthServerDmn healthServerDmn;
    @Autowired
    HealthDeviceDmn healthDeviceDmn;
    @Autowired
    ConfigDefinitionDmn configDefinitionDmn;
    @Autowired
    ConfigValueDmn configValueDmn;
    @Autowired
    HealthConfigSvc healthConfigSvc;
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;
    @Autowired
    HealthDeviceStatusDmn healthDeviceStatusDmn;

    /**
     * A reading of exactly 0 counts as missing, so handleReportData replaces it with a derived
     * value; FULL_PERCENT also serves as the fallback max. Example: usage reported as 0 with used
     * 2 and max 8 is recomputed as 25.
     */
    final static double FULL_PERCENT = 100d;
    final static double HEALTH_INDEX_VALUE_NONE = 0d;
    /**
     * Level 0 means within thresholds; only higher levels raise events, and a device with no
     * stored handle level is treated as level 0.
     */
    final static int INDEX_OVERLAP_TYPE_NORMAL = 0;
}
