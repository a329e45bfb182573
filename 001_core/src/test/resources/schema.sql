CREATE TABLE demo (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    create_time BIGINT,
    update_time BIGINT,
    deleted INT
);
